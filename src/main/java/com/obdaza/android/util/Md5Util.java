/*
 * Computes a file's MD5 as 32 lowercase hex digits, or null after logging any read or digest
 * error.
 */
package com.obdaza.android.util;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.commons.io.FileUtils;

/**
 * MD5 工具
 */
public final class Md5Util
{
	/**
	 * 文件的MD5，32位小写十六进制
	 *
	 * @param path 文件路径
	 * @return MD5，读取失败时返回null
	 */
	public static String fileMd5(String path)
	{
		try
		{
			// Reads the whole file into memory before hashing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(FileUtils.readFileToByteArray(new File(path)));
			// %032x pads with leading zeros, which BigInteger would otherwise drop, so a digest
			// starting with byte 0x0a keeps its leading "0a".
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			LogUtil.logExceptionWithMessage(e, "fileMd5: %s", path);
			return null;
		}
	}
}
