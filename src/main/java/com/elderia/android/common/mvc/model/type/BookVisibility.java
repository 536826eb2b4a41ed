package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 故事权限.
 * 
 */
public enum BookVisibility {
	/** 公开. */
	BookPublic(0, "好友可见", R.string.book_public),
	/** 私有. */
	BookPrivate(1, "私有", R.string.book_private);

	/** The value. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, BookVisibility> codeMap = new HashMap<Integer, BookVisibility>();

	// initialize the map
	static {
		BookVisibility[] statuses = BookVisibility.values();
		for (BookVisibility status : statuses) {
			codeMap.put(status.value, status);
		}
	}

	/** The label. */
	private String label;
	
	private int labelResId;

	/**
	 * 
	 * @param typeCode
	 * @param label
	 * @param labelResId
	 */
	BookVisibility(int typeCode, String label, int labelResId) {
		this.value = typeCode;
		this.label = label;
		this.labelResId = labelResId;
	}

	/**
	 * Looks up the visibility by its value, falling back to BookPublic.
	 * 
	 * @param value
	 * @return the matching visibility
	 */
	public static BookVisibility fromValue(int value) {
		BookVisibility visibility = codeMap.get(value);
		return visibility == null ? BookPublic : visibility;
	}

	/**
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

	public final String getLabel() {
		return label;
	}

	public final int getLabelResId() {
		return labelResId;
	}
}
