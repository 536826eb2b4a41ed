package com.elderia.android.common.mvc.model.type;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 信息来源.
 */
public enum SourceType {
	/** 未知. */
	UNKNOWN("UNKNOWN"), 
	/** 系统消息. */
	SYSTEM("SYSTEM"), 
	/** 普通故事消息. */
	STORY("STORY"), 
	/** 资料消息. */
	INSTITUTION("INSTITUTION");
	
	/** The code. */
	private String code;

	/** The Constant valueMap. */
	private static final Map<String, SourceType> codeMap = new HashMap<String, SourceType>();

	// initialize the map
	static {
		SourceType[] types = values();
		for (SourceType type : types) {
			codeMap.put(type.code, type);
		}
	}

	/**
	 * Instantiates a new source type.
	 * 
	 * @param code
	 *            the code
	 */
	SourceType(String code) {
		this.code = code;
	}
	
	/**
	 * Looks up the source by its code; an empty code gives UNKNOWN.
	 * 
	 * @param code
	 * @return the matching source, or null for an unknown code
	 */
	public static SourceType fromCode(String code) {
		return StringUtils.isEmpty(code) ? UNKNOWN : codeMap.get(code);
	}
	
}
