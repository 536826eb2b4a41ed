/*
 * Small text helpers: an MD5 hex digest, readable byte sizes, lenient integer parsing, splitting a
 * decoded query string, and a pinyin sort key. Only toSortKey keeps state: a transliterator built
 * on first use and guarded by the class lock of the synchronized method.
 */
package com.obdaza.android.util.text;

import android.icu.text.Transliterator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 字符串编码工具
 */
public final class StringEncoder
{
	/** 汉字转拼音（姓名读音） */
	private static Transliterator pinyin;

	/**
	 * MD5 摘要，32位小写十六进制
	 * @param text 原文
	 * @return 摘要，原文为null时返回null
	 */
	public static String encode(String text)
	{
		if (text == null) return null;
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the digest as unsigned, and %032x restores the leading zeros the
			// number would drop.
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 文件大小的可读格式
	 * @param size 字节数
	 * @return 如 "512B"、"1.5KB"、"2.0MB"
	 */
	public static String formatFileSize(long size)
	{
		if (size < 1024L) return size + "B";
		// Each tier divides by 1024 per step and rounds to one decimal: 1536 gives 1.5KB, and
		// 1048576 gives 1.0MB.
		if (size < 1024L * 1024L) return String.format("%.1fKB", size / 1024.0);
		if (size < 1024L * 1024L * 1024L) return String.format("%.1fMB", size / 1024.0 / 1024.0);
		return String.format("%.1fGB", size / 1024.0 / 1024.0 / 1024.0);
	}

	/**
	 * 转换为整数
	 * @param text 文本
	 * @return 整数，无法转换时返回0
	 */
	public static int toInt(String text)
	{
		if (text == null) return 0;
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * 解析URL查询参数
	 * @param query 已解码的查询串，如 "a=1&b=2"
	 * @return 参数表，query为null时返回空表
	 */
	public static HashMap<String, String> parseQuery(String query)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		if (query == null) return params;
		for (String pair : query.split("&"))
		{
			if (pair.length() == 0) continue;
			int index = pair.indexOf('=');
			// A pair without '=' maps to an empty value, and only the first '=' splits, so "c=x=y"
			// gives c="x=y". A repeated key keeps its last value: "a=1&a=3" gives a=3.
			params.put(index < 0 ? pair : pair.substring(0, index), index < 0 ? "" : pair.substring(index + 1));
		}
		return params;
	}

	/**
	 * 排序键：汉字转为拼音，去掉空格，小写
	 * @param name 名称
	 * @return 排序键，name为null时返回null
	 */
	public static synchronized String toSortKey(String name)
	{
		if (name == null) return null;
		if (pinyin == null) pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
		return pinyin.transliterate(name).replace(" ", "").toLowerCase();
	}
}
