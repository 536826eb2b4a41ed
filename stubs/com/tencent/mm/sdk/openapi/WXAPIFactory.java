/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry serves.
 * Written from the app's callers. The WeChat app is this stand-in, so registering always succeeds.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory
{
	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String appId)
			{
				return true;
			}
		};
	}
}
