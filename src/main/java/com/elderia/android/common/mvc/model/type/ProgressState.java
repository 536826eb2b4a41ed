package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理状态.
 */
public enum ProgressState {
	/** 等待. */
	TypePrepare(0, null), 
	/** 处理中. */
	TypeProcess(1, null), 
	/** 完成. */
	TypeFinish(2, null);
	
	/** The code. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, ProgressState> codeMap = new HashMap<Integer, ProgressState>();

	// initialize the map
	static {
		ProgressState[] types = values();
		for (ProgressState type : types) {
			codeMap.put(type.value, type);
		}
	}

	/** The remark. */
	private String remark;

	/**
	 * Instantiates a new progress state.
	 * 
	 * @param code
	 *            the value
	 * @param remark
	 *            the remark
	 */
	ProgressState(int code, String remark) {
		this.value = code;
		this.remark = remark;
	}

	/**
	 * Looks up the state by its value.
	 * 
	 * @param code
	 * @return the matching state, or null
	 */
	public static ProgressState fromValue(int code) {
		return codeMap.get(code);
	}
}
