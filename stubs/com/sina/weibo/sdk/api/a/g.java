/*
 * Stand-in for the Weibo SDK's share API interface under its one-letter name
 * (com.sina.weibo.sdk.api.a.g), which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Intent;

public interface g
{
	/** 微博是否已安装 */
	boolean a();

	/** 微博是否支持分享接口 */
	boolean b();

	/** 微博支持的接口版本 */
	int c();

	/** 注册应用 */
	boolean d();

	/** 处理微博的回应 */
	boolean a(Intent intent, f.a handler);

	/** 发送文本 */
	boolean a(h request);

	/** 发送文本和图片 */
	boolean a(j request);
}
