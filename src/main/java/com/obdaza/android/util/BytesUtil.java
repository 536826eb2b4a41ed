/*
 * Writes a byte array to the temp image path that FileCache gives for "localTemp"; returns null
 * for null data, a null path, or a write error, which is logged.
 */
package com.obdaza.android.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 字节数据工具
 */
public final class BytesUtil
{
	/**
	 * 将数据写入缓存目录下的临时图片文件
	 *
	 * @param data 数据（如相机拍摄的JPEG）
	 * @return 临时文件，失败时返回null
	 */
	public static File toFile(byte[] data)
	{
		File file = FileCache.instance.getTempImagePath("localTemp");
		if (data == null || file == null) return null;
		try
		{
			// writeByteArrayToFile creates missing parent directories and replaces any existing
			// content.
			FileUtils.writeByteArrayToFile(file, data);
		}
		catch (IOException e)
		{
			LogUtil.logExceptionWithMessage(e, "toFile: %s", file);
			return null;
		}
		return file;
	}
}
