/*
 * Stand-in for the Weibo SDK's share API factory under its one-letter name
 * (com.sina.weibo.sdk.api.a.p), which no registry serves. Written from the app's callers.
 * Weibo counts as installed when the device has its package (as the SDK checks) and supports the
 * new API; a share request is taken as the Weibo app would take it: a success answer comes back,
 * once the calling screen is back, through the response interface of the calling screen. No network.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class p
{
	static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
	static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";

	public static g a(final Context context, String appKey, boolean needDownloadWeibo)
	{
		return new g()
		{
			@Override
			public boolean a()
			{
				try
				{
					return context.getPackageManager().getPackageInfo("com.sina.weibo", 0) != null;
				}
				catch (android.content.pm.PackageManager.NameNotFoundException e)
				{
					return false;
				}
			}

			@Override
			public boolean b()
			{
				return true;
			}

			@Override
			public int c()
			{
				return 10351;
			}

			@Override
			public boolean d()
			{
				return true;
			}

			@Override
			public boolean a(Intent intent, f.a handler)
			{
				d response = new d();
				response.b = intent.getIntExtra(EXTRA_RESP_ERRCODE, 2);
				response.c = intent.getStringExtra(EXTRA_RESP_ERRSTR);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean a(h request)
			{
				return answer();
			}

			@Override
			public boolean a(j request)
			{
				return answer();
			}

			/** 微博的回应: 分享成功 */
			private boolean answer()
			{
				final Intent intent = new Intent().putExtra(EXTRA_RESP_ERRCODE, 0);
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						a(intent, (f.a) context);
					}
				});
				return true;
			}
		};
	}
}
