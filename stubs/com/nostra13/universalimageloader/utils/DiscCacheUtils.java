/*
 * Stand-in for Universal Image Loader's utils.DiscCacheUtils, a name that the served release 1.9.1
 * lacks: it hands on to 1.9.1's core.assist.DiscCacheUtil.
 */
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.io.File;

public final class DiscCacheUtils
{
	public static File findInCache(String imageUri, DiscCacheAware discCache)
	{
		return DiscCacheUtil.findInCache(imageUri, discCache);
	}

	public static boolean removeFromCache(String imageUri, DiscCacheAware discCache)
	{
		return DiscCacheUtil.removeFromCache(imageUri, discCache);
	}
}
