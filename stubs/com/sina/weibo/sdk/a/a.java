/*
 * Stand-in for the Weibo SDK's access token under its one-letter name (com.sina.weibo.sdk.a.a),
 * which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a
{
	private String token;

	/** 从授权结果取得令牌 */
	public static a a(Bundle values)
	{
		a accessToken = new a();
		accessToken.token = values.getString(b.KEY_ACCESS_TOKEN);
		return accessToken;
	}

	/** 令牌是否有效 */
	public boolean a()
	{
		return !TextUtils.isEmpty(token);
	}
}
