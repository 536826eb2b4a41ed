package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册可见性：公开，私密，群组.
 *
 */
public enum AlbumVisibility {
	/** 公开相册. */
	TypePublic(0, "公开相册",  R.string.story_visible_public, R.drawable.story_icon_share),
	/** 私密相册. */
	TypePrivate(1, "私密相册", R.string.story_visible_private, R.drawable.story_icon_lock),
	/** 限定相册. */
	TypeLimit(2, "群组相册", R.string.story_visible_limit, R.drawable.common_icon_group);

	/** The value. */
	private int value;

	private int labelResId;
	
	private int iconResId;
	
	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, AlbumVisibility> codeMap = new HashMap<Integer, AlbumVisibility>();

	// initialize the map
	static {
		AlbumVisibility[] statuses = AlbumVisibility.values();
		for (AlbumVisibility status : statuses) {
			codeMap.put(status.value, status);
		}
	}

	/** The label. */
	private String label;

	/**
	 * Instantiates a new album visibility.
	 *
	 * @param typeCode the type code
	 * @param label the label
	 * @param labelResId the label res id
	 * @param iconResId the icon res id
	 */
	AlbumVisibility(int typeCode, String label, int labelResId, int iconResId) {
		this.value = typeCode;
		this.label = label;
		this.labelResId = labelResId;
		this.iconResId = iconResId;
	}

	/**
	 * Looks up the visibility by its value.
	 * 
	 * @param typeCode
	 * @return the matching visibility, or null
	 */
	public static AlbumVisibility fromValue(int typeCode) {
		return codeMap.get(typeCode);
	}
	
	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * @return the labelResId
	 */
	public final int getLabelResId() {
		return labelResId;
	}
	
	/**
	 * @return the iconResId
	 */
	public final int getIconResId() {
		return iconResId;
	}

}
