/*
 * Collects Context-based helpers around one Context and one host class: resource and asset
 * loading, toasts, system services, network and camera capability checks, screen metrics and
 * clipboard access. Most service lookups go through getSystemService, which casts the Context's
 * service to whatever type the caller assigns it to. Soft-keyboard handling shares state:
 * showKeyboardFor records an EditText, hideSoftInput hides and forgets it, and one
 * TouchHideListener calls hideSoftInput on touch-down for views registered through
 * hideSoftInputOnTouch. resolveResourceId reads resource ids by reflection on the host class's
 * nested classes. The controller field is a one-shot hand-off: takeController returns it and
 * clears it.
 */
package com.obdaza.android.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.camera.CameraUtils;
import com.obdaza.android.util.camera.LocationHelper;
import com.obdaza.android.util.enums.Permission;
import com.obdaza.android.util.enums.ResourceType;
import com.elderia.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class CameraHost
{
    /**
     * Source of every resource, preference, asset and system-service lookup here.
     */
    private Context						   context;
    /**
     * Held until takeController hands it over and clears it.
     */
    private ActivityController			   controller;
    /**
     * EditText last passed to showKeyboardFor; cleared by hideSoftInput or forgetEditText.
     */
    private EditText					   focusedEditText;
    /**
     * One listener shared by every view given to hideSoftInputOnTouch; it gets this instance so it
     * can call back hideSoftInput.
     */
    private View.OnTouchListener		   touchListener = new TouchHideListener(this);
    /**
     * Its nested classes, found by ResourceType name, are searched by reflection in
     * resolveResourceId.
     */
    private Class<?>					   hostClass;
    /**
     * Fetched on the first isAppOnForeground call and reused afterwards.
     */
    private ActivityManager				   activityManager;

    public CameraHost(Context context, Class<?> appClass)
    {
        this.context = context;
        this.hostClass = appClass;
    }

    public final int dip2px(float dip)
    {
        // Rounds to the nearest pixel: at density 2.0, 10.3 dip gives 20.6 + 0.5 = 21.1, cast to
        // 21.
        return (int) (getDensity() * dip + 0.5F);
    }

    public final View.OnTouchListener getHideSoftInputListener()
    {
        return this.touchListener;
    }

    public final void hideSoftInputOnTouch(View view)
    {
        if (view != null) view.setOnTouchListener(this.touchListener);
    }

    public final void forgetEditText(EditText editText)
    {
        // Clears the tracked field only when it holds this same view, so a later hideSoftInput no
        // longer targets an EditText the caller is dropping.
        if ((this.focusedEditText != null) && (editText != null) && (this.focusedEditText.equals(editText))) {
            this.focusedEditText = null;
        }
    }

    public final void showKeyboardFor(EditText editText)
    {
        if (editText != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
        }
        // Set even when editText is null, which drops any EditText tracked earlier.
        this.focusedEditText = editText;
    }

    public final boolean hideSoftInput()
    {
        if (this.focusedEditText != null) {
            IBinder windowToken = this.focusedEditText.getWindowToken();
            // Without a window token the view is not attached, so nothing is hidden and the field
            // is kept; true only when a hide request was sent.
            if (windowToken != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                this.focusedEditText.clearFocus();
                this.focusedEditText = null;
                return true;
            }
        }
        return false;
    }

    public final <T extends android.view.View> T inflate(int viewId, ViewGroup viewGroup)
    {
        return LasqueViewHelper.buildView(context, viewId, viewGroup);
    }

    public final <T extends android.view.View> T inflate(int viewId)
    {
        // Inflates with no parent ViewGroup.
        return inflate(viewId, null);
    }

    public final SharedPreferences getPreferences(String name, int mode)
    {
        return this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void showMessage(String message)
    {
        AppInfo.showMessage(this.context, message);
    }

    public final void showToast(String message)
    {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    public final void showToast(int message)
    {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    public final Context getContext()
    {
        return this.context;
    }

    public final ContentResolver getContentResolver()
    {
        return this.context.getContentResolver();
    }

    public final String getVersionName()
    {
        PackageInfo appInfo = AppInfo.getPackageInfo(this.context);
        // Null when AppInfo supplies no package info.
        if (appInfo == null) return null;
        return appInfo.versionName;
    }

    public final LocationHelper getLocationProvider()
    {
        // A new LocationHelper on each call, wrapping the system LocationManager.
        return new LocationHelper((LocationManager) getSystemService(Context.LOCATION_SERVICE));
    }

    public final String getResString(int stringId)
    {
        return this.context.getResources().getString(stringId);
    }

    /**
     * 一分钟、一小时、一天内显示相对时间，否则显示日期
     */
    public final String formatTime(Calendar calendar)
    {
        if (calendar == null) return null;
        // Elapsed whole seconds between the given time and now; a future time is clamped to 0, so
        // it reads as 0 seconds ago.
        int seconds = (int) ((Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis()) / 1000L);
        if (seconds < 0) seconds = 0;
        if (seconds < 60) return String.format("%s %s", Integer.valueOf(seconds), getResString(R.string.date_seconds_ago));
        // 60 to 3599 seconds shows whole minutes, e.g. 3599 / 60 = 59.
        if (seconds < 3600) return String.format("%s %s", Integer.valueOf(seconds / 60), getResString(R.string.date_minutes_ago));
        // Under a day shows whole hours, e.g. 7500 / 60 / 60 = 2.
        if (seconds < 86400) return String.format("%s %s", Integer.valueOf(seconds / 60 / 60), getResString(R.string.date_hours_ago));
        // A day or more ago shows a year, month and day date with unpadded month and day instead
        // of a relative count.
        return DateUtil.formatDate(calendar, "yyyy\u5e74M\u6708d\u65e5");
    }

    public final Animation loadAnimation(int animId)
    {
        return AnimationUtils.loadAnimation(this.context, animId);
    }

    public final Drawable getDrawable(int drawableId)
    {
        Drawable drawable = this.context.getResources().getDrawable(drawableId);
        // Bounds are set to the minimum size so the drawable can be drawn without the caller
        // setting bounds.
        if (drawable != null) drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public final int getResColor(int colorId)
    {
        return this.context.getResources().getColor(colorId);
    }

    public final int getBottomSpacing(int dimenId)
    {
        // getDimensionPixelOffset converts the dimension to pixels and truncates to int.
        return this.context.getResources().getDimensionPixelOffset(dimenId);
    }

    public final float getDensity()
    {
        return this.context.getResources().getDisplayMetrics().density;
    }

    public final ContextThemeWrapper createThemedContext(int themeId)
    {
        return new ContextThemeWrapper(this.context, themeId);
    }

    public final int getResId(String idName)
    {
        return resolveResourceId(ResourceType.id, idName);
    }

    public final int getDrawableResId(String idName)
    {
        return resolveResourceId(ResourceType.drawable, idName);
    }

    public final int resolveResourceId(ResourceType resourceType, String resourceName)
    {
        // Returns 0 when host class, type or name is null or no nested class matches; otherwise it
        // returns whatever ResourceLookup.getIntField reads for the name.
        int resourceId = 0;
        Class<?> ResourceDeclaringClass = null; // 泛型通配符
        if ((this.hostClass == null) || (resourceType == null) || (resourceName == null)) return resourceId;
        String recentlyUsedClasses = resourceType.getName(); // 资源类型对应的内部类名
        Class<?>[] declaredClasses = this.hostClass.getDeclaredClasses();
        if ((recentlyUsedClasses != null) && (declaredClasses != null) && (declaredClasses.length != 0)) {
            int classCount = declaredClasses.length;
            int index = 0;
            while (index < classCount) {
                Class<?> declaredClass = declaredClasses[index];
                // Case-insensitive match on the simple name; the first matching nested class wins.
                if (declaredClass.getSimpleName().equalsIgnoreCase(recentlyUsedClasses)) {
                    ResourceDeclaringClass = declaredClass;
                    break;
                }
                index++;
            }
        }
        if (ResourceDeclaringClass != null) resourceId = ResourceLookup.getIntField(ResourceDeclaringClass, resourceName);
        return resourceId;
    }

    public final boolean isNetworkAvailable()
    {
        boolean resultFlag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return resultFlag;
        // Any connected network counts; false when the service is absent or none is connected.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            int networkCount = networkInfos.length;
            for (int index = 0; index < networkCount; index++)
                if (networkInfos[index].isConnected()) {
                    resultFlag = true;
                    break;
                }
        }
        return resultFlag;
    }

    public final boolean isWifi()
    {
        boolean resultFlag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so a connected Wi-Fi that is not the active network
        // reports false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); // 获取当前网络状态
        if ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) resultFlag = networkInfo.isConnected(); // 是不是已经连接了
        return resultFlag;
    }

    public final String getWifiAddress()
    {
        if (!isWifi()) return null;
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) return null;
        // getIpAddress packs IPv4 with the first octet in the low byte; 0 means no address
        // assigned.
        int networkIP = wifiManager.getConnectionInfo().getIpAddress();
        if (networkIP == 0) return null;
        long networkInt = networkIP;
        // Bytes print from lowest to highest, each masked to 0-255 so sign extension of a negative
        // int does not leak into the last octet.
        return String.format("%d.%d.%d.%d", networkInt & 0xFF, networkInt >> 8 & 0xFF, networkInt >> 16 & 0xFF, networkInt >> 24 & 0xFF);
    }

    public final CameraSize getScreenSize()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Width and height in pixels of the default display, as getMetrics reports them.
        return new CameraSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public final int getDisplayRotation()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // One of the Surface rotation constants 0 to 3, for 0, 90, 180 or 270 degrees.
        return wm.getDefaultDisplay().getRotation();
    }

    public final boolean hasPermission(Permission permission)
    {
        if (permission == null) return false;
        String str = permission.getValue();
        // 0 is PackageManager.PERMISSION_GRANTED; a null permission is treated as not granted.
        return this.context.checkCallingOrSelfPermission(str) == 0;
    }

    public final boolean isFocusEnabled()
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public final boolean isFlashEnabled()
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public final int getCameraCount()
    {
        int cameraCount = 0;
        PackageManager pm = this.context.getPackageManager();
        // Without the camera feature the count stays 0 and Camera is never queried.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) return cameraCount;
        cameraCount = Camera.getNumberOfCameras();
        return cameraCount;
    }

    public final boolean hasCamera()
    {
        // Asks CameraUtils for camera index 0 out of getCameraCount(); true when that yields info.
        return CameraUtils.getCameraInfo(0, getCameraCount()) != null;
    }

    public final Vibrator getVibrator()
    {
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    public final NotificationManager getNotificationManager()
    {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void setController(ActivityController controller)
    {
        this.controller = controller;
    }

    public final ActivityController takeController()
    {
        ActivityController current = this.controller;
        this.controller = null;
        // A second call returns null until setController runs again.
        return current;
    }

    public final Intent getLaunchIntent()
    {
        PackageManager packageManager = this.context.getPackageManager();
        String str = this.context.getPackageName();
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        return packageManager.getLaunchIntentForPackage(str);
    }

    public final Typeface loadTypeface(String assetsPath)
    {
        if (assetsPath == null) return null;
        return Typeface.createFromAsset(this.context.getAssets(), assetsPath);
    }

    public final boolean isAppOnForeground()
    {
        if (this.activityManager == null) this.activityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> tasks = this.activityManager.getRunningTasks(1);
        String packageName = this.context.getPackageName();
        // getRunningTasks(1) returns at most the top task; the app counts as foreground when that
        // task's top activity belongs to this package.
        return (tasks.size() > 0) && (packageName.equals(((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity.getPackageName()));
    }

    public final InputStream openAsset(String assetPath)
    {
        InputStream bitmap = null;
        // A null or empty path, or an IOException (logged), yields null; the caller owns and must
        // close the returned stream.
        if (!StringUtils.isEmpty(assetPath)) try
        {
            bitmap = this.context.getResources().getAssets().open(assetPath);
        } catch (IOException e)
        {
            LogUtil.logExceptionWithMessage(e, "getAssetsStream: %s", assetPath);
        }
        return bitmap;
    }

    public final Bitmap loadBitmap(String assetPath)
    {
        InputStream inputStream = openAsset(assetPath);
        if (inputStream == null) return null;
        try {
            // decodeStream returns null for data it cannot decode; the finally block closes the
            // asset stream whether decoding returns or throws.
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.logExceptionWithMessage(e, "loadBitmap: %s", assetPath);
            }
        }
    }

    public final <T> T getSystemService(String systemService)
    {
        // Unchecked cast to the type the caller assigns to, so a wrong target type fails with
        // ClassCastException at the call site.
        return (T) this.context.getSystemService(systemService);
    }

    public final AudioManager getAudioManager()
    {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 复制文字到剪贴板
     */
    public final void copyToClipboard(String text)
    {
        ClipboardManager clipboard = getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label; the manager type comes from the assignment through
        // getSystemService.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 重置动画以便再次播放
     */
    public final Animation prepareAnimation(Animation animation)
    {
        animation.reset();
        return animation;
    }

    /**
     * 相册保存目录 DCIM/StoryAlbum，SD卡不可用时返回null
     */
    public final File getSaveTarget()
    {
        return StorageHelper.getDirectory("StoryAlbum");
    }
}
