package com.elderia.android.common.mvc.model.type;

import java.util.HashMap;
import java.util.Map;

public enum ClientPlatform {
	/**
	 * 未知.
	 */
	TypeUnknown("unknown"),
	
	/**
	 * 网页版.
	 */
	TypeWeb("web"),

	/**
	 * 安卓.
	 */
	TypeAndroid("android"),

	/**
	 * 苹果.
	 */
	TypeIOS("ios"),

	TypeWP("wp"),
	
	TypeWindows("windows"),
	
	TypeMAC("mac"),
	
	/**
	 * 系统.
	 */
	TypeSystem("system");
	
	/** The code. */
	private String code;

	/** The Constant valueMap. */
	private static final Map<String, ClientPlatform> codeMap = new HashMap<String, ClientPlatform>();

	// initialize the map
	static {
		ClientPlatform[] types = values();
		for (ClientPlatform type : types) {
			codeMap.put(type.code, type);
		}
	}


	/**
	 * Instantiates a new client platform.
	 * 
	 * @param code
	 *            the code
	 */
	ClientPlatform(String code) {
		this.code = code;
	}
	
	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	
}
