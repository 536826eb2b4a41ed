/*
 * Catches uncaught exceptions, shows the crash details in a dialog on the top activity, and posts
 * a report to the server. uncaughtException hands the stack trace to a CrashReportTask, whose own
 * looper thread calls reportCrash. A failed post goes through RestartCallback to a delayed
 * RestartRunnable, which restarts the app through onCrashWillRestart unless the alert view can
 * keep the crash. When there is no top activity, the default handler captured at construction
 * takes over.
 */
package com.elderia.android.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.obdaza.android.mvc.core.ActivityStack;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.view.widget.ExceptionAlertView;

public final class CrashHandler extends Exception implements Thread.UncaughtExceptionHandler, ExceptionAlertView.ExceptionAlertViewDelegate
{
    private static final long serialVersionUID = -4040767237599445165L;

    private static CrashHandler instance;
    /**
     * Synchronized so concurrent first calls from different threads still share one handler.
     */
    public static synchronized CrashHandler getInstance()
    {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    private CameraHost framework;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Both values are captured here: the host is null if AppContext was not created yet, and the
     * saved default handler is the fallback, so construct this before installing it as the default
     * handler or it would capture itself.
     */
    public CrashHandler()
    {
        this.framework = AppContext.getFramework();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Package-private because RestartRunnable reads canKeepCrash from it.
     */
    ExceptionAlertView alertView;
    /**
     * Set by reportCrash and used by onCrashWillRestart to get the launch intent, so a restart
     * needs a prior report call.
     */
    private Activity activity;

    public final void reportCrash(final Activity activity, final String info)
    {
        this.activity = activity;
        // A null GPU type skips the dialog and the report and restarts at once.
        if (LasqueSurfaceView.getGpuType() == null)
            onCrashWillRestart();
        else
        {
            final ApiParams params = new ApiParams();
            final StringBuilder builder = new StringBuilder();
            builder.append("UserId: ").append(UserManager.getUserId()).append(';').append('\n');
            builder.append("AccessToken: ").append(UserManager.getAccessToken()).append(';').append('\n');
            builder.append("Version: ").append(this.framework.getVersionName()).append(';').append('\n');
            builder.append("CPU: ").append(LasqueSurfaceView.getCpuInfo()).append(';').append('\n');
            builder.append("GPU: ").append(LasqueSurfaceView.getGpuType()).append(';').append('\n');
            builder.append("TextureSize: ").append(LasqueSurfaceView.getMaxTextureSize()).append(';').append('\n');
            builder.append("Android: ").append(Build.VERSION.RELEASE).append(';').append('\n');
            builder.append("Device: ").append(Build.BRAND).append(" (").append(Build.MODEL).append(')').append(';').append('\n');
            builder.append("BOARD: ").append(Build.BOARD).append(';').append('\n');
            builder.append("CPU_ABI: ").append(Build.CPU_ABI).append(';').append('\n');
            builder.append("CPU_ABI2: ").append(Build.CPU_ABI2).append(';').append('\n');
            builder.append("DEVICE: ").append(Build.DEVICE).append(';').append('\n');
            builder.append("DISPLAY: ").append(Build.DISPLAY).append(';').append('\n');
            builder.append("FINGERPRINT: ").append(Build.FINGERPRINT).append(';').append('\n');
            builder.append("HARDWARE: ").append(Build.HARDWARE).append(';').append('\n');
            builder.append("HOST: ").append(Build.HOST).append(';').append('\n');
            builder.append("ID: ").append(Build.ID).append(';').append('\n');
            builder.append("MANUFACTURER: ").append(Build.MANUFACTURER).append(';').append('\n');
            builder.append("PRODUCT: ").append(Build.PRODUCT).append(';').append('\n');
            builder.append("SERIAL: ").append(Build.SERIAL).append(';').append('\n');
            // device_msg is read before the separator and the stack trace are appended. The server
            // gets device info and the trace in separate fields, while the dialog shows both in
            // one text.
            params.put("user_id", Long.valueOf(UserManager.getUserId()));
            params.put("user_token", UserManager.getAccessToken());
            params.put("device_msg", builder.toString());
            params.put("exception_msg", info);
            builder.append("----------").append('\n').append(info);

            final String message = builder.toString();

            this.alertView = (ExceptionAlertView)this.framework.inflate(R.layout.mvc_view_widget_exception_alert_view);
            this.alertView.setDelegate(this);
            this.alertView.setTitle(R.string.crash_info_title);
            this.alertView.setInfo(message);
  
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // Not cancelable, so the back key cannot dismiss it.
            dialog.setCancelable(false);
            dialog.setIcon(R.drawable.common_icon_title_icon);
            dialog.setTitle(R.string.crash_alert_title);
            dialog.setView(this.alertView);
            dialog.show();
            // The dialog is already showing when the post starts, so it appears whether or not the
            // report succeeds.
            UserManager.instance.postRequest("/crash/report", params, false, new RestartCallback());
        }
    }

    @Override
    public final void onCrashWillRestart()
    {
        // Starts the package's own launch activity and then exits through ActivityStack, so the
        // app comes back from its start screen.
        final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(intent);
        ActivityStack.INSTANCE.exitApp();
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable)
    {
        // Falls through to the saved default handler when the throwable is null or no activity is
        // on top, since the dialog needs an activity.
        boolean handled = false;
        if (throwable != null)
        {
            LogUtil.logExceptionWithMessage(throwable, "CrashException");
            final String stackTrace = Log.getStackTraceString(throwable);
            final Activity activity = ActivityStack.INSTANCE.getTopActivity();
            if (activity != null)
            {
                // The report runs on a new thread that gets its own looper for the dialog, instead
                // of on the thread that just failed.
                final CrashReportTask task = new CrashReportTask(this, activity, stackTrace);
                task.startThread();
                handled = true;
            }
        }

        if (!handled && this.defaultHandler != null)
            this.defaultHandler.uncaughtException(thread, throwable);
    }

    final class RestartCallback extends ApiResponse
    {
        /**
         * Lets RestartRunnable reach the handler's alert view and restart method.
         */
        final CrashHandler owner = CrashHandler.this;

        @Override
        public final void ok(final ApiResponse apiResponse)
        {
            // Nothing to do.
        }

        /**
         * Runs when the report post fails: shows a toast, then after 2000 ms posts RestartRunnable
         * through a Handler bound to the calling thread's looper.
         */
        @Override
        public final void omg(final ApiResponse apiResponse)
        {
            super.omg(apiResponse);
            framework.showToast(R.string.crash_will_restart);
            new Handler().postDelayed(new RestartRunnable(this), 2000L);
        }
    }
}
