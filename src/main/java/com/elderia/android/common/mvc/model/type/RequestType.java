/*
 * Maps request-type string codes to constants carrying a label and an agree-action string
 * resource. A static block indexes every constant by code, and fromCode resolves codes back
 * through that map.
 */
package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求类别.
 */
public enum RequestType {
	/** 未知. */
	TypeUnknown("", 0, 0),
	/** 群组邀请. */
	TypeGroup("group", R.string.request_type_group, R.string.request_agree),
	/** 好友邀请. */
	TypeFriend("friend", R.string.request_type_friend, R.string.request_agree),
	/** 群组验证. */
	TypeGroupAudit("group_audit", R.string.request_type_group_audit, R.string.request_agree_group);
	
	/** The value. */
	private String code;

	public final String getCode() {
		return code;
	}

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<String, RequestType> codeMap = new HashMap<String, RequestType>();

	// initialize the map
	static {
		RequestType[] types = RequestType.values();
		for (RequestType type : types) {
			codeMap.put(type.code, type);
		}
	}

	private int labelResId;
	
	/**
	 * TypeGroup and TypeFriend share the same agree string; TypeGroupAudit uses its own.
	 */
	private int agreeResId;

	private RequestType(String code, int labelResId, int agreeResId) {
		this.code = code;
		this.labelResId = labelResId;
		this.agreeResId = agreeResId;
	}

	/**
	 * Null and any code missing from the map both yield TypeUnknown, e.g. "group" gives TypeGroup
	 * while "other" gives TypeUnknown, so the result is never null.
	 */
	public static RequestType fromCode(String code) {
		return code == null ? TypeUnknown 
				: codeMap.containsKey(code) ? codeMap.get(code) : TypeUnknown;
	}
	
	public final int getLabelResId() {
		return labelResId;
	}

	public final int getAgreeResId() {
		return agreeResId;
	}
	
	
}
