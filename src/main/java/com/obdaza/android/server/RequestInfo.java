package com.obdaza.android.server;

import android.net.Uri;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 客户端请求信息
 */
public final class RequestInfo {
	private HttpServer.Request request = null;
	private Uri uri;
	private Map<String, String> headers;
	private HttpServer.Method2 method;
	private MultiValueMap params;
	private MultiValueMap files;
	
	private RequestInfo(HttpServer.Request request, String uri, HttpServer.Method2 method, Map<String, String> headers, MultiValueMap params, MultiValueMap files) {
		if(!StringUtils.isEmpty(uri))
			this.uri = Uri.parse(uri);
		this.method = method;
		this.headers = headers;
		this.params = params;
		this.files = files;
	}
	/**
	 * 创建请求信息
	 * @param uri 请求URI
	 * @param method 请求方法
	 * @param headers 请求头
	 * @param params 参数
	 * @param files 文件列表
	 */
	public RequestInfo(String uri, HttpServer.Method2 method, Map<String, String> headers, MultiValueMap params, MultiValueMap files) {
		this(null, uri, method, headers, params, files);
	}
	/**
	 * 获取 URI
	 * @return URI
	 */
	public final Uri getUri() {
		return this.uri;
	}
	/**
	 * 是否一致 URI 路径
	 * @param path 用于比对的路径
	 * @return 路径是否相等
	 */
	public final boolean isPath(String path) {
		return this.uri.getPath().equalsIgnoreCase(path);
	}
	/**
	 * 获取HTTP请求方法
	 * @return HTTP请求方法 (GET/POST)
	 */
	public final HttpServer.Method2 getMethod() {
		return this.method;
	}
	/**
	 * URI 路径是否以一个字符串起始
	 * @param str 用于比对的字符串
	 * @return 路径是否以一个字符串起始
	 */
	public final boolean pathStartsWith(String str) {
		return this.uri.getPath().startsWith(str);
	}
	/**
	 * 获取客户端IP地址
	 * @return 客户端IP地址
	 */
	public final String getRemoteAddr() {
		return this.headers.get("remote-addr");
	}
	/**
	 * 获取上传的文件数量
	 * @return 上传的文件数量
	 */
	public final int countFiles() {
		int r = 0;
		for (String key : files.keySet()) {
			if (!files.hasValues(key)) {
				r ++;
				continue;
			}
			r += files.getValues(key).size();
		}
		return r;
	}
}
