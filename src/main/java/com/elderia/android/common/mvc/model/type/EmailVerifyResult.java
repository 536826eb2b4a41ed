/*
 * Maps email verification result codes to constants, indexing each one by its int code in a static
 * map when the class loads.
 */
package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public enum EmailVerifyResult {
	/**
	 * 未知.
	 */
	MsgUnknown(0),
	
	/**
	 * 验证成功.
	 */
	MsgEmailVaildSucceed(10),

	/**
	 * 验证失败.
	 */
	MsgEmailVaildFailed(11);
	
	private int value;
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, EmailVerifyResult> codeMap = new HashMap<Integer, EmailVerifyResult>();
	// initialize the map
	static {
		EmailVerifyResult[] types = EmailVerifyResult.values();
		for (EmailVerifyResult type : types) {
			codeMap.put(type.value, type);
		}
	}
	
	private EmailVerifyResult(int type) {
		this.value = type;
	}
	
	/**
	 * Falls back to MsgUnknown for unlisted codes, so 12 returns MsgUnknown, never null.
	 */
	public static EmailVerifyResult fromValue(int type){
		EmailVerifyResult msgType = codeMap.get(type);
		return msgType == null ? MsgUnknown : msgType;
	}
	
}
