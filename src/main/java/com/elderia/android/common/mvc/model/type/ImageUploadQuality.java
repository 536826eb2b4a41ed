package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 图片上传质量.
 */
public enum ImageUploadQuality {
	/** 高质量. */
	High(1, R.string.config_upload_type_high_title, R.string.config_upload_type_high_remark, 
			1920, 75),
	/** 中质量. */
	Medium (2, R.string.config_upload_type_medium_title, R.string.config_upload_type_medium_remark, 
			1280, 75),
	/** 低质量. */
	Low (3, R.string.config_upload_type_low_title, R.string.config_upload_type_low_remark, 
			960, 70);

	/** The code. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, ImageUploadQuality> codeMap = new HashMap<Integer, ImageUploadQuality>();

	// initialize the map
	static {
		ImageUploadQuality[] types = values();
		for (ImageUploadQuality type : types) {
			codeMap.put(type.value, type);
		}
	}

	/** The title. */
	private int titleResId;
	
	private int remarkResId;
	
	private int maxSide;
	
	private int quality;

	/**
	 * Instantiates a new upload quality.
	 * 
	 * @param value
	 *            the value
	 * @param titleResId
	 *            the title res id
	 * @param remarkResId
	 *            the remark res id
	 * @param maxSide
	 *            the maximum side length
	 * @param quality
	 *            the quality
	 */
	ImageUploadQuality(int value, int titleResId, int remarkResId, int maxSide, int quality) {
		this.value = value;
		this.titleResId = titleResId;
		this.remarkResId = remarkResId;
		this.maxSide = maxSide;
		this.quality = quality;
	}
	
	/**
	 * Looks up the quality by its value.
	 * 
	 * @param value
	 * @return the matching quality, or null
	 */
	public static ImageUploadQuality fromValue(int value) {
		return codeMap.get(value);
	}
	
	/**
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * @return the title res id
	 */
	public final int getTitleResId() {
		return titleResId;
	}
	
	/**
	 * @return the remark res id
	 */
	public final int getRemarkResId() {
		return remarkResId;
	}

	/**
	 * @return a square size with the maximum side length
	 */
	public final CameraSize getMaxSize() {
		return new CameraSize(this.maxSide, this.maxSide);
	}

}
