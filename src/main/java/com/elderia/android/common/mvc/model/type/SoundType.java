/*
 * Maps push notification alert codes to sound, vibration or both, using a lookup table built once
 * from every constant.
 */
package com.elderia.android.common.mvc.model.type;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息的提示方式
 */
public enum SoundType {
	/** 未知 (不提示) */
	TypeUnknown("unknown"),

	/** 声音和震动 */
	TypeDefault("default"),

	/** 声音 */
	TypeVoice("voice"),

	/** 震动 */
	TypeShock("shock");

	private static final Map<String, SoundType> codeMap = new HashMap<String, SoundType>();

	static {
		for (SoundType type : SoundType.values())
			codeMap.put(type.code, type);
	}

	private final String code;

	SoundType(String code) {
		this.code = code;
	}

	public static SoundType fromCode(String code) {
		// A null or unrecognized code falls back to TypeUnknown, so callers never receive null.
		SoundType type = code == null ? null : codeMap.get(code);
		return type == null ? TypeUnknown : type;
	}
}
