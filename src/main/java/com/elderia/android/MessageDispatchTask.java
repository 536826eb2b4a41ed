/*
 * A Runnable that GCMIntentService.onMessage posts to the main thread. When run, it passes the
 * received push Intent to PushService.INSTANCE.handleIntent.
 */
package com.elderia.android;

import android.content.Context;
import android.content.Intent;

import com.elderia.android.service.account.PushService;

final class MessageDispatchTask implements Runnable
{
	final GCMIntentService service;
	private final Context context;
	private final Intent intent;

	MessageDispatchTask(GCMIntentService service, Context context, Intent intent)
	{
		this.service = service;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run()
	{
		PushService.INSTANCE.handleIntent(this.intent);
	}
}
