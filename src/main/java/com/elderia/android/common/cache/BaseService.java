/*
 * Builds API URLs and sends GET and POST requests through a CacheHttpClient owned by each
 * instance. The login token and the push device token are static, so every service instance shares
 * them.
 */
package com.elderia.android.common.cache;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.mvc.model.type.ClientPlatform;

/**
 * Api请求的基类
 * <p>
 * 通过{@link CacheHttpClient}向{@link ServerUrls#apiUrl}发送请求；需要登录的请求在地址后附加 token 参数
 */
public abstract class BaseService {

	/**
	 * 当前登录的token
	 */
	protected static String token;

	/**
	 * 推送设备号
	 */
	private static String deviceToken;

	private final CacheHttpClient httpClient = new CacheHttpClient(ServerUrls.port);

	public static boolean isLoggedIn() {
		return token != null;
	}

	public static String getAccessToken() {
		return token;
	}

	/**
	 * 添加推送设备参数
	 */
	public static void addDeviceParams(ApiParams params) {
		// Sends whatever device token was last set through setDeviceToken, together with the
		// Android platform code.
		params.put("device_token", deviceToken);
		params.put("device_origin", ClientPlatform.TypeAndroid.getCode());
	}

	public void setDeviceToken(String deviceToken) {
		BaseService.deviceToken = deviceToken;
	}

	public CacheHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * 带token的完整地址
	 *
	 * @param path 相对于apiUrl的路径，可含查询参数
	 */
	public String getAuthUrl(String path) {
		// Uses '&' when the path already has a query. For example, "/a?x=1" becomes apiUrl +
		// "/a?x=1&token=" + token, and "/a" becomes apiUrl + "/a?token=" + token.
		return ServerUrls.apiUrl + path + (path.indexOf('?') < 0 ? '?' : '&') + "token=" + token;
	}

	private String buildUrl(String path, boolean withToken) {
		// When nobody is logged in, a request that asks for the token is sent to the plain URL
		// instead.
		return withToken && token != null ? getAuthUrl(path) : ServerUrls.apiUrl + path;
	}

	/**
	 * GET请求
	 *
	 * @param withToken 是否需要登录
	 */
	public RequestHandle getRequest(String path, boolean withToken, ApiResponse callback) {
		return httpClient.get(buildUrl(path, withToken), null, callback);
	}

	/**
	 * POST请求 (有文件时为multipart)
	 *
	 * @param withToken 是否需要登录
	 */
	public RequestHandle postRequest(String path, ApiParams params, boolean withToken, ApiResponse callback) {
		return httpClient.post(buildUrl(path, withToken), params, callback);
	}
}
