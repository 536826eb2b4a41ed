/*
 * Stand-in for the QQ SDK's entry class under its one-letter name (com.tencent.tauth.c), which no
 * registry serves. Written from the app's callers. A share to QQ or Qzone is taken as the QQ app
 * would take it: the listener is told it completed, once the calling screen is back. No network.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class c
{
	public static c a(String appId, Context context)
	{
		return new c();
	}

	/** 分享到QQ */
	public void a(Activity activity, Bundle params, b listener)
	{
		complete(listener);
	}

	/** 分享到QQ空间 */
	public void b(Activity activity, Bundle params, b listener)
	{
		complete(listener);
	}

	private static void complete(final b listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.a(new JSONObject());
			}
		});
	}
}
