/*
 * Stand-in for Universal Image Loader's utils.MemoryCacheUtils, a name that the served release
 * 1.9.1 lacks: it hands on to 1.9.1's core.assist.MemoryCacheUtil.
 */
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

public final class MemoryCacheUtils
{
	public static String generateKey(String imageUri, ImageSize targetSize)
	{
		return MemoryCacheUtil.generateKey(imageUri, targetSize);
	}
}
