/*
 * Stand-in for the Weibo SDK's auth class under its one-letter name (com.sina.weibo.sdk.a.b),
 * which no registry serves. Written from the app's callers. An authorisation is taken as the Weibo
 * app would take it: a new access token comes back to the listener. No network.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class b
{
	static final String KEY_ACCESS_TOKEN = "access_token";

	public b(Context context, String appKey, String redirectUrl, String scope)
	{
	}

	/** 授权 */
	public void a(final c listener, int type)
	{
		final Bundle values = new Bundle();
		values.putString(KEY_ACCESS_TOKEN, UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.a(values);
			}
		});
	}
}
