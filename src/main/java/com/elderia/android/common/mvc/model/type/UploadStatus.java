package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传状态.
 */
public enum UploadStatus {
	/** 创建. */
	TypeCreating(0, null), 
	/** 已完成. */
	TypeCompleted(1, null),
	/** 等待上传. */
	TypePrepare(2, null),
	/** 删除. */
	TypeRemoved(3, null);

	/** The code. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, UploadStatus> codeMap = new HashMap<Integer, UploadStatus>();

	// initialize the map
	static {
		UploadStatus[] types = UploadStatus.values();
		for (UploadStatus type : types) {
			codeMap.put(type.value, type);
		}
	}

	/** The remark. */
	private String remark;

	/**
	 * Instantiates a new upload status.
	 * 
	 * @param value
	 *            the value
	 * @param remark
	 *            the remark
	 */
	UploadStatus(int value, String remark) {
		this.value = value;
		this.remark = remark;
	}

	/**
	 * Looks up the status by its value.
	 * 
	 * @param code
	 * @return the matching status, or null
	 */
	public static UploadStatus fromValue(int code) {
		return codeMap.get(code);
	}

	/**
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

}
