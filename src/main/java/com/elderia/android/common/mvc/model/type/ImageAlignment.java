package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片对齐方式(首页/浮窗).
 */
public enum ImageAlignment {
	/** 填充对齐. */
	TypeFill(0),
	
	/** 左上对齐. */
	TypeTopLeft(1),
	
	/** 右上对齐. */
	TypeTopRight(2);
	
	/** The code. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, ImageAlignment> codeMap = new HashMap<Integer, ImageAlignment>();

	// initialize the map
	static {
		ImageAlignment[] types = ImageAlignment.values();
		for (ImageAlignment type : types) {
			codeMap.put(type.value, type);
		}
	}

	private ImageAlignment(int code){
		this.value = code;
	}
	
	public final int getValue() {
		return value;
	}
	
	/**
	 * Looks up the alignment by its value, falling back to TypeFill.
	 * 
	 * @param value
	 * @return the matching alignment
	 */
	public static ImageAlignment fromValue(int value) {
		ImageAlignment alignment = codeMap.get(value);
		return alignment == null ? TypeFill : alignment;
	}
	
}
