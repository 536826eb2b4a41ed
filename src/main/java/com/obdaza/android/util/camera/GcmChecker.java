/*
 * Reports whether GCM can be used by running GCMRegistrar's device and manifest checks, either of
 * which throws on failure.
 */
package com.obdaza.android.util.camera;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.obdaza.android.util.LogUtil;

/**
 * GCM检查类
 * 
 */
public final class GcmChecker
{
	/**
	 * 当前的设备是否支持GCM
     * 
	 * @param context
     * @return
     */
    public static boolean isGcmSupported(Context context)
    {
        // The manifest check runs only after the device check passes, and any exception is logged
        // and yields false.
        boolean flag = false;
        try
        {
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            flag = true;
        }
        catch (Exception exception) 
        { 
            LogUtil.logException(exception);
        }
        return flag;
    }
}
