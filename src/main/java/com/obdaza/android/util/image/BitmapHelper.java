/*
 * Decodes image files into bitmaps, shrinks and rotates them, crops them, and encodes them as JPEG
 * bytes or files. Scaled loading takes two passes: decodeFile first reads only the bounds, and
 * computeSampleSize picks a power-of-two subsample from them. The second decode uses that
 * subsample, and scaleBitmap then applies the remaining exact scale and the rotation in one
 * matrix. loadBitmap feeds an ImageItem's path and orientation into the same path. Sampling and
 * scaling both use scaleRatio, so the inside flag means the same in both.
 */
package com.obdaza.android.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.media.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * 图片解码、缩放、旋转、裁剪和保存<br>
 * 参数 inside：true 缩放到目标尺寸以内（限制最长边），false 缩放到铺满目标尺寸；不放大
 */
public final class BitmapHelper
{
	/**
	 * 创建解码参数
	 */
	public static BitmapFactory.Options createOptions()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	/** 缩放到目标尺寸所需的比例 */
	private static float scaleRatio(int width, int height, CameraSize target, boolean inside)
	{
		float widthRatio = (float) target.width / width;
		float heightRatio = (float) target.height / height;
		// Example: a 4000x3000 image with a 1000x1000 target gives ratios 0.25 and 0.333. With
		// inside, 0.25 is picked so both sides fit; otherwise 0.333 is picked so the target is
		// covered.
		return inside ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
	}

	/**
	 * 计算解码采样率（2的幂），解码后的图片不小于缩放所需的尺寸
	 *
	 * @param options 已读取边界的解码参数
	 */
	public static int computeSampleSize(BitmapFactory.Options options, CameraSize target, boolean inside)
	{
		int sampleSize = 1;
		if (target == null || options.outWidth <= 0 || options.outHeight <= 0) return sampleSize;
		float ratio = scaleRatio(options.outWidth, options.outHeight, target, inside);
		// Doubles the sample size while subsampling twice as much would still leave the image no
		// smaller than the scaled size. Ratio 0.25 stops at 4, 0.3 stops at 2, and a ratio of 1 or
		// more stays at 1.
		while (sampleSize * 2 * ratio <= 1.0F)
			sampleSize *= 2;
		return sampleSize;
	}

	/**
	 * 按参数解码文件
	 */
	public static Bitmap decodeBitmap(File file, BitmapFactory.Options options)
	{
		if (file == null || !file.exists()) return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * 原尺寸解码文件
	 */
	public static Bitmap decodeFile(File file)
	{
		return decodeBitmap(file, createOptions());
	}

	/**
	 * 解码文件，缩放到目标尺寸并旋转
	 *
	 * @param rotation 旋转角度
	 */
	public static Bitmap decodeFile(File file, CameraSize target, int rotation, boolean inside)
	{
		if (file == null || !file.exists()) return null;
		BitmapFactory.Options options = createOptions();
		// This pass only fills outWidth and outHeight for computeSampleSize. The flag must be
		// cleared before the real decode, or no pixels come back.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inSampleSize = computeSampleSize(options, target, inside);
		options.inJustDecodeBounds = false;
		return scaleBitmap(decodeBitmap(file, options), target, rotation, inside);
	}

	/**
	 * 读取相册图片，按其方向旋转并缩放到目标尺寸
	 */
	public static Bitmap loadBitmap(ImageItem item, CameraSize target, boolean inside)
	{
		if (item == null || item.path == null) return null;
		return decodeFile(new File(item.path), target, item.orientation, inside);
	}

	/**
	 * 缩放到目标尺寸并旋转，尺寸不变且不旋转时返回原图
	 *
	 * @param rotation 旋转角度
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, CameraSize target, int rotation, boolean inside)
	{
		if (bitmap == null) return null;
		// The ratio is capped at 1, so small images are never enlarged. With no target, only the
		// rotation applies.
		float ratio = target == null ? 1.0F : Math.min(1.0F, scaleRatio(bitmap.getWidth(), bitmap.getHeight(), target, inside));
		// Returns the same instance when nothing changes, so callers cannot count on getting a new
		// bitmap.
		if (ratio >= 1.0F && rotation % 360 == 0) return bitmap;
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		matrix.postRotate(rotation);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// When a new bitmap was made, the input is recycled, so callers must stop using the bitmap
		// they passed in.
		if (result != bitmap) bitmap.recycle();
		return result;
	}

	/**
	 * 旋转
	 *
	 * @param degrees 角度
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees)
	{
		if (bitmap == null) return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 裁剪
	 *
	 * @param rect left/top 为起点，right/bottom 为宽度/高度
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect)
	{
		if (bitmap == null || rect == null) return null;
		// right and bottom are passed as width and height, so Rect(10, 20, 100, 50) crops a 100x50
		// region starting at (10, 20).
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * 压缩为JPEG数据
	 *
	 * @param quality 质量 0-100
	 * @return 数据，图片为null时返回null
	 */
	public static byte[] compress(Bitmap bitmap, int quality)
	{
		if (bitmap == null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		return stream.toByteArray();
	}

	/**
	 * 保存为JPEG文件
	 *
	 * @param quality 质量 0-100
	 */
	public static void saveJpeg(File file, Bitmap bitmap, int quality)
	{
		if (file == null || bitmap == null) return;
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}
		catch (IOException e)
		{
			// A file that cannot be opened is only logged, and the stream is still closed in
			// finally. Callers find out by checking whether the file exists, as AlbumStorage does.
			LogUtil.logExceptionWithMessage(e, "saveJpeg: %s", file);
		}
		finally
		{
			IOUtils.closeQuietly(stream);
		}
	}
}
