/*
 * Holds the app-wide CameraHost and the resources built from it, and remembers which activity to
 * reopen after the app left the foreground. getInstance must run before init, because init does
 * nothing while the singleton is null. init loads the raw XML config that the filter library and
 * GPU settings are built from. recordActivity and the screen-off receiver both set a shared
 * screenOff flag, and reset clears it and does the cleanup tied to it.
 */
package com.elderia.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;

import com.obdaza.android.gpuimage.FilterLibrary;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.XmlConfig;
import com.obdaza.android.util.camera.GpuConfig;
import com.obdaza.android.util.camera.NotificationHelper;
import com.elderia.android.R;
import com.elderia.android.mvc.activity.guide.ElderiaEntryActivity;
import com.elderia.android.service.account.PushService;

public final class AppContext
{
    public static AppContext instance;
    /**
     * Returns null until getInstance has created the singleton, so callers that run earlier get no
     * host.
     */
    public static CameraHost getFramework()
    {
        return instance != null ? instance.framework : null;
    }

    public final CameraHost framework;

    private AppContext(final Context context)
    {
        this.framework = new CameraHost(context, R.class);
    }

    /**
     * Lazily creates the singleton; the context is used only on the first call and ignored on
     * later ones.
     */
    public static AppContext getInstance(final Context context)
    {
        if (instance == null)
            instance = new AppContext(context);
        return instance;
    }

    /**
     * Order matters: the config is parsed first because the filter library and GpuConfig are both
     * fed nodes read from it.
     */
    public static void init()
    {
        if (instance != null)
        {
            instance.config = new XmlConfig(instance.framework.getContext().getResources().openRawResource(R.raw.app_config));
            instance.filterEngine = new FilterLibrary(instance.framework, instance.config.getNodesByTag("CameraFilterConfig"));
            GpuConfig.getInstance(instance.config.getNodesByTag("GpuConfig"));
            instance.typeface = instance.framework.loadTypeface("fonts/base4.ttf");
        }
    }

    private String activityName;
    private boolean screenOff;
    /**
     * Records only while the app is not in the foreground; the stored class name is what
     * getActivityName later returns.
     */
    public void recordActivity(final Activity activity)
    {
        if (!this.framework.isAppOnForeground())
        {
            this.activityName = activity.getClass().getName();
            this.screenOff = true;
        }
    }

    public XmlConfig config;
    public FilterLibrary filterEngine;

    private ScreenOffReceiver screenOffReceiver;
    private Typeface typeface;

    public final Typeface getTypeface()
    {
        return this.typeface;
    }

    /**
     * A second call while a receiver is held registers nothing more; unregisterScreenOffReceiver
     * nulls the field so a fresh one can be registered later.
     */
    public final void registerScreenOffReceiver()
    {
        if (this.screenOffReceiver == null)
        {
            this.screenOffReceiver = new ScreenOffReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.framework.getContext().registerReceiver(this.screenOffReceiver, intentFilter);
        }
    }

    public final void unregisterScreenOffReceiver()
    {
        if (this.screenOffReceiver != null)
        {
            this.framework.getContext().unregisterReceiver(this.screenOffReceiver);
            this.screenOffReceiver = null;
        }
    }

    public final String getActivityName()
    {
        // Falls back to the entry activity when nothing was recorded or after reset.
        return this.activityName == null ? ElderiaEntryActivity.class.getName() : this.activityName;
    }

    /**
     * The activity name is always cleared, but the notification cancel and the push type map
     * rebuild run only when the screenOff flag is set, and the flag is cleared first so they run
     * once per screen-off.
     */
    public final void reset()
    {
        this.activityName = null;
        if (this.screenOff)
        {
            this.screenOff = false;
            NotificationHelper.cancelNotification(this.framework, 2014529);
            PushService.INSTANCE.buildTypeCodeMap();
        }
    }

    private final class ScreenOffReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                AppContext.this.screenOff = true;
        }
    }
}
