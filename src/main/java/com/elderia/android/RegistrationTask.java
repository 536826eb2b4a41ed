/*
 * A Runnable that GCMIntentService.onRegistered posts to the main thread. It stores the new
 * registration ID, which the constructor receives as deviceToken, through
 * UserManager.instance.updateDeviceToken.
 */
package com.elderia.android;

import com.elderia.android.common.cache.UserManager;

final class RegistrationTask implements Runnable
{
	final GCMIntentService service;
	private final String registrationId;

	RegistrationTask(GCMIntentService service, String deviceToken)
	{
		this.service = service;
		this.registrationId = deviceToken;
	}

	@Override
	public final void run()
	{
		UserManager.instance.updateDeviceToken(registrationId);
	}
}
