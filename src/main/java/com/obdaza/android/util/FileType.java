package com.obdaza.android.util;

import org.apache.commons.lang.StringUtils;

/**
 * 定义一些常用文件类型的枚举。
 */
public enum FileType
{
	/** 未知文件类型 */
	UNKNOWN(null, null, null),
	/** Jpeg 图像 */
	JPEG(".jpg", "FFD8FF", "image/jpeg"),
	/** PNG 图像 */
	PNG(".png", "89504E47", "image/png"),
	/** GIF 图像 */
	GIF(".gif", "47494638", "image/gif"),
	/** TIFF 图像 */
	TIFF(".tif", "49492A00", "image/tiff"),
	/** Photoshop 图像 */
	PSD(".psd", "38425053", "image/vnd.adobe.photoshop"),
	/** CAD 图像 */
	CAD(".dwg", "41433130", "image/vnd.dwg"),
	/** BITMAP 图像 */
	BITMAP(".bmp", "424D", "image/bmp"),
	/** ZIP 归档文件 */
	ZIP(".zip", "504B0304", "application/zip");

	/**
	 * 文件扩展名
	 */
	private String extension;
	/**
	 * 魔术字（十六进制）
	 */
	private String magicHex;
	/**
	 * MIME类型
	 */
	private String mimeType;

	/**
	 * 构造方法
	 *
	 * @param extension {@link #extension}
	 * @param magicHex  {@link #magicHex}
	 * @param mimeType  {@link #mimeType}
	 */
	FileType(final String extension, final String magicHex, final String mimeType)
	{
		this.extension = extension;
		this.magicHex = magicHex;
		this.mimeType = mimeType;
	}

	/**
	 * 根据MIME类型获得枚举
	 *
	 * @param mimeType Mime类型
	 * @return 对应的枚举，未找到时返回 {@link #UNKNOWN}
	 */
	public static FileType fromMimeType(final String mimeType)
	{
		if (StringUtils.isEmpty(mimeType)) return UNKNOWN;
		for (final FileType type : FileType.values())
			if (type != UNKNOWN && type.getMimeType().equalsIgnoreCase(mimeType)) return type;
		return UNKNOWN;
	}

	/**
	 * 获取文件扩展名。
	 *
	 * @return {@link #extension}
	 */
	public final String getExtension()
	{
		return extension;
	}

	/**
	 * 获取文件类型的MIME类型。
	 *
	 * @return {@link #mimeType}
	 */
	public final String getMimeType()
	{
		return mimeType;
	}
}
