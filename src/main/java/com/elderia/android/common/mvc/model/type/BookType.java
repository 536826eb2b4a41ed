package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * The enum book classify.
 */
public enum BookType {
	BookTypeUnknow(0),
	
	/** The book type story. */
	BookTypeStory(1),

	/** The book type custom. */
	BookTypeCustom(2);
	
	/** The value. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, BookType> valueMap = new HashMap<Integer, BookType>();
	
	// initialize the map
	static {
		BookType[] types = BookType.values();
		for (BookType type : types) {
			valueMap.put(type.value, type);
		}
	}

	/**
	 * Instantiates a new book classify Type.
	 *
	 * @param typeCode the type code
	 */
	BookType(int typeCode) {
		this.value = typeCode;
	}
	
	public final int getValue() {
		return value;
	}

}
