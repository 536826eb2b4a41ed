/*
 * Shows and cancels the app's push-message notification. createLauncherIntent builds an explicit
 * launcher intent for a named activity in this package. showNotification wraps it in a
 * PendingIntent and posts a notification with the message text, and cancelNotification removes it.
 */
package com.obdaza.android.util.camera;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.PushMessage;

import java.util.Calendar;

/**
 * 通知帮助类
 * 
 */
public final class NotificationHelper
{
	/**
	 * 取得系统启动的 Intent
	 * 
	 * @param context
	 * @param className full activity name
	 * @return {@code Intent}
     */
    public static LasqueIntent createLauncherIntent(Context context, String className)
    {
        // Returns null when context or className is null.
        if (context != null && className != null)
        {
            LasqueIntent intent = new LasqueIntent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The component uses the context's package, so className must name an activity in this
            // app.
            intent.setComponent(new ComponentName(context.getPackageName(), className));
            // NEW_TASK lets the intent start from outside an activity, and RESET_TASK_IF_NEEDED
            // resets an existing task as a launcher tap would.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        }
        return null;
    }

	/**
	 * 取消通知
     * 
	 * @param host 控制类
	 * @param notificationId
     */
    public static void cancelNotification(CameraHost host, int notificationId)
    {
        if (host != null)
        {
            NotificationManager notificationManager = host.getNotificationManager();
            if (notificationManager != null)
            {
                // This is the same fixed id that showNotification posts under.
                notificationManager.cancel(2014529);
            }
        }
    }

	/**
	 * 显示一个通知
     * 
	 * @param host 控制类
	 * @param msg 消息内容
	 * @param largeIconRes 未使用
	 * @param launcherName 启动的界面
     */
    public static void showNotification(CameraHost host, PushMessage msg, int largeIconRes, String launcherName)
    {
        if (host != null && launcherName != null)
        {
            NotificationManager notificationManager = host.getNotificationManager();
            if (notificationManager != null)
            {
                // pendingIntent stays null if the launcher intent cannot be built, and the
                // notification is then posted without a tap action.
                PendingIntent pendingIntent = null;
                Context context = host.getContext();
                LasqueIntent notificationIntent = createLauncherIntent(context, launcherName);
                if (notificationIntent != null)
                {
                    // Request code 0 with no flags reuses any existing matching PendingIntent.
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                }
				// msg.alert serves as both body and ticker text, so msg must be non-null.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(host.getContext()).setSmallIcon(R.drawable.app_icon).setContentTitle(host.getResString(R.string.app_name)).setContentText(msg.alert).setTicker(msg.alert).setWhen(Calendar.getInstance().getTimeInMillis()).setContentIntent(pendingIntent);
                // Posting under a fixed id replaces any earlier notification from this helper
                // instead of adding another.
                notificationManager.notify(2014529, builder.build());
            }
        }
    }
}
