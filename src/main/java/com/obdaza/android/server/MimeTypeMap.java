/*
 * Maps 13 lowercase extensions to MIME types, filled in the constructor; html/htm and jpg/jpeg are
 * aliases, and get returns null for any extension not listed.
 */
package com.obdaza.android.server;

import java.util.HashMap;

/**
 * 文件扩展名（小写，不含点）到 MIME 类型
 */
public final class MimeTypeMap extends HashMap<String, String> {
	private static final long serialVersionUID = 4385243209874390617L;

	public MimeTypeMap() {
		put("html", "text/html");
		put("htm", "text/html");
		put("css", "text/css");
		put("js", "application/javascript");
		put("json", "application/json");
		put("txt", "text/plain");
		put("xml", "text/xml");
		put("png", "image/png");
		put("jpg", "image/jpeg");
		put("jpeg", "image/jpeg");
		put("gif", "image/gif");
		put("ico", "image/x-icon");
		put("svg", "image/svg+xml");
	}
}
