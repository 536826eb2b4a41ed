/*
 * Receives GCM callbacks for registration, unregistration, incoming messages and errors, and logs
 * each one. Registration IDs and message intents go to RegistrationTask and MessageDispatchTask,
 * which are posted to the main looper. That way the follow-up work runs on the UI thread rather
 * than on the intent service's worker thread.
 */
package com.elderia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.obdaza.android.util.LogUtil;

public class GCMIntentService extends GCMBaseIntentService
{
	public GCMIntentService()
	{
		// The sender ID given to the base class is the one the GCM library registers this app
		// against.
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Bound explicitly to the main looper, so posted tasks run on the main thread whichever thread
	 * creates the service.
	 */
	private Handler mainLooperHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		LogUtil.logInfo("%s.onRegistered: %s", this.getClass().getName(), registrationId);
		this.mainLooperHandler.post(new RegistrationTask(this, registrationId));
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		LogUtil.logInfo("%s.onUnregistered: %s", this.getClass().getName(), registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		LogUtil.logInfo("%s.onMessage: %s", this.getClass().getName(), intent.getExtras());
		this.mainLooperHandler.post(new MessageDispatchTask(this, context, intent));
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		LogUtil.logError("%s.onError: %s", this.getClass().getName(), errorId);
	}
}
