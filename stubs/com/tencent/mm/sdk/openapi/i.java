/*
 * Stand-in for the WeChat SDK's API factory under its one-letter name
 * (com.tencent.mm.sdk.openapi.i), which no registry serves. Written from the app's callers.
 * WeChat counts as installed when the device has its package (as the SDK checks); a request is
 * sent as the SDK sends it, by starting WeChat's entry activity with the message, so the app sees
 * its own share start. No network.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class i
{
	public static d a(final Context context, String appId, boolean checkSignature)
	{
		return new d()
		{
			@Override
			public boolean a()
			{
				try
				{
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
				}
				catch (android.content.pm.PackageManager.NameNotFoundException e)
				{
					return false;
				}
			}

			@Override
			public boolean a(String appId)
			{
				return true;
			}

			@Override
			public boolean a(g.a req)
			{
				Intent intent = new Intent().setClassName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity");
				intent.putExtra("_wxapi_basereq_transaction", req.a_4);
				intent.putExtra("_wxapi_sendmessagetowx_req_scene", req.c);
				intent.putExtra("_wxobject_title", req.b.title);
				intent.putExtra("_wxobject_description", req.b.description);
				intent.putExtra("_wxobject_thumbdata", req.b.thumbData);
				intent.putExtra("_wxwebpageobject_webpageUrl", req.b.mediaObject.webpageUrl);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
