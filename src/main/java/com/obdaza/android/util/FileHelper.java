/*
 * File deletion, emptying a directory and copying an image into a DCIM album, with errors logged
 * or swallowed rather than thrown.
 */
package com.obdaza.android.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件工具
 */
public final class FileHelper
{
	/**
	 * 删除文件或目录（包括目录下的全部内容）
	 */
	public static void delete(File file)
	{
		// deleteQuietly removes directories recursively, accepts null and never throws.
		FileUtils.deleteQuietly(file);
	}

	/**
	 * 清空目录内容，保留目录本身
	 */
	public static void clearDirectory(File directory)
	{
		// A null path or a non-directory returns silently, without logging.
		if (directory == null || !directory.isDirectory()) return;
		try
		{
			FileUtils.cleanDirectory(directory);
		}
		catch (IOException e)
		{
			LogUtil.logExceptionWithMessage(e, "clearDirectory: %s", directory);
		}
	}

	/**
	 * 复制图片到相册 DCIM/[album]
	 *
	 * @param source 源文件
	 * @param album 相册名
	 * @return 复制后的文件，失败时返回null
	 */
	public static File copyToAlbum(File source, String album)
	{
		File directory = StorageHelper.getDirectory(album);
		if (source == null || !source.exists() || directory == null) return null;
		// The name is IMG_ followed by the current milliseconds and always ends in .jpg, whatever
		// the source's type.
		File target = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
		try
		{
			// copyFile replaces an existing target file.
			FileUtils.copyFile(source, target);
		}
		catch (IOException e)
		{
			LogUtil.logExceptionWithMessage(e, "copyToAlbum: %s", target);
			return null;
		}
		return target;
	}
}
