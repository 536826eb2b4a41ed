/*
 * Checks that external storage is mounted and returns a DCIM subdirectory, creating it when
 * missing.
 */
package com.obdaza.android.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储工具
 */
public final class StorageHelper
{
	/**
	 * SD卡是否可用
	 */
	public static boolean hasSdcard()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 取得相册目录 DCIM/[album]，不存在时创建
	 *
	 * @param album 相册名
	 * @return 该目录，SD卡不可用时返回null
	 */
	public static File getDirectory(String album)
	{
		if (!hasSdcard()) return null;
		// An album of "Camera" gives DCIM/Camera under the public external storage directory.
		File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
		if (!directory.exists()) directory.mkdirs();
		return directory;
	}
}
