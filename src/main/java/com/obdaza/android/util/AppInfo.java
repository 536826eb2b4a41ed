/*
 * Shows a long toast, and reads this app's own PackageInfo with flags 0, returning null if the
 * package manager does not find the package.
 */
package com.obdaza.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 应用信息和提示
 */
public final class AppInfo
{
	/**
	 * 长时间显示提示信息
	 */
	public static void showMessage(Context context, String message)
	{
		// LENGTH_LONG keeps the message visible longer than LENGTH_SHORT.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 取得本应用的包信息
	 *
	 * @return 包信息，失败时返回null
	 */
	public static PackageInfo getPackageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
