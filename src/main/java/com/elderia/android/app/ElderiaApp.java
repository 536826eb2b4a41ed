/*
 * Sets up app-wide state when the process starts: the shared app context, the single UserManager,
 * the default handler for uncaught exceptions, and GCM push registration on devices that support
 * it.
 */
package com.elderia.android.app;

import android.app.Application;

import com.google.android.gcm.GCMRegistrar;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.camera.GcmChecker;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.crash.CrashHandler;

/**
 * 应用入口
 * <p>
 * 创建应用上下文、Api实例，安装崩溃处理，注册推送
 */
public class ElderiaApp extends Application {

	/**
	 * 获取框架上下文
	 */
	public static CameraHost getElderiaFramwork() {
		return AppContext.getFramework();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.getInstance(this);
		// The constructor stores itself in UserManager.instance, so the new object is not kept
		// here.
		new UserManager(this);
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		if (GcmChecker.isGcmSupported(this)) GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	}
}
