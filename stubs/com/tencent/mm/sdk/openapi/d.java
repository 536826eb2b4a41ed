/*
 * Stand-in for the WeChat SDK's API interface under its one-letter name
 * (com.tencent.mm.sdk.openapi.d), which no registry serves. Written from the app's callers.
 */
package com.tencent.mm.sdk.openapi;

public interface d
{
	/** 微信是否已安装 */
	boolean a();

	/** 注册应用 */
	boolean a(String appId);

	/** 发送请求 */
	boolean a(g.a req);
}
