/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMRegistrar), which no
 * registry serves. Written from the app's callers. It also plays the part of the Google service:
 * a registration is answered at once with a new registration id, handed to the app's
 * GCMIntentService as GCMBroadcastReceiver would hand it on. No network.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar
{
	/** 本替身即 GCM 服务, 设备总是支持 */
	public static void checkDevice(Context context)
	{
	}

	/**
	 * 清单须声明受 SEND 权限保护的 GCM 接收器
	 */
	public static void checkManifest(Context context)
	{
		ActivityInfo[] receivers;
		try
		{
			receivers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Could not get receivers for package " + context.getPackageName());
		}
		if (receivers != null)
			for (ActivityInfo receiver : receivers)
				if (GCMBroadcastReceiver.PERMISSION_GCM_INTENTS.equals(receiver.permission)) return;
		throw new IllegalStateException("No receiver allowed to receive " + GCMBroadcastReceiver.PERMISSION_GCM_INTENTS);
	}

	/**
	 * 注册: 回复一个新的注册 ID
	 */
	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent(GCMBroadcastReceiver.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "APA91b" + UUID.randomUUID().toString().replace("-", ""));
		GCMBroadcastReceiver.runIntentInService(context, intent);
	}
}
