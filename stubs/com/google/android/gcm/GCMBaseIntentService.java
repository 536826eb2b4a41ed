/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMBaseIntentService), which
 * no registry serves. Written from the app's callers: an IntentService that hands GCM's
 * registration, message and error intents to the subclass's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if (GCMBroadcastReceiver.INTENT_FROM_GCM_MESSAGE.equals(intent.getAction()))
			onMessage(this, intent);
		else if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null)
			onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null)
			onUnregistered(this, intent.getStringExtra(EXTRA_UNREGISTERED));
		else
			onError(this, intent.getStringExtra(EXTRA_ERROR));
	}
}
