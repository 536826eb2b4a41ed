/*
 * Wraps the Universal Image Loader singleton's disk and memory caches so callers can clear them,
 * write a bitmap to disk under a key, drop one key, or test whether a key has a disk file. Each
 * helper reaches the caches through ImageLoader.getInstance(), so the loader must be configured
 * before any call. getDiskFile is the shared step that maps a key to its cache file.
 */
package com.obdaza.android.util.image;

import android.graphics.Bitmap;

import com.obdaza.android.util.CameraSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

public final class ImageDiskCache {

	public static void clearCache() {
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static void saveBitmap(Bitmap bitmap, String key, int quality) {
		// A null bitmap or key makes this a no-op, as does a key for which the disk cache yields
		// no file.
		if (bitmap == null || key == null)
			return;
		File file = getDiskFile(key);
		if (file != null)
			BitmapHelper.saveJpeg(file, bitmap, 90);
	}

	/**
	 * 通过缓存key删除图片缓存.
	 * 
	 * @param key
	 *            缓存key
	 */
	public static void removeCache(String key, CameraSize size) {
		if (key == null) {
			return;
		}
		DiscCacheUtils.removeFromCache(key, ImageLoader.getInstance()
				.getDiscCache());
		// Memory keys include the target size, so both the width×height and height×width forms are
		// removed to cover either orientation.
		if (size != null) {
			String memoryKey = MemoryCacheUtils.generateKey(key, new ImageSize(
					size.width, size.height));
			ImageLoader.getInstance().getMemoryCache().remove(memoryKey);
			memoryKey = MemoryCacheUtils.generateKey(key, new ImageSize(
					size.height, size.width));
			ImageLoader.getInstance().getMemoryCache().remove(memoryKey);
		}
	}

	public static boolean isCached(String key) {
		File file = getDiskFile(key);
		if (file != null && file.exists() && file.isFile()) {
			return true;
		}
		return false;
	}

	private static File getDiskFile(String key) {
		if (key == null)
			return null;
		return ImageLoader.getInstance().getDiscCache().get(key);
	}
}
