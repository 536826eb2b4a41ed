/*
 * Saves a bitmap as a time-named JPEG in a given directory, turns the saved file into an
 * ImageItem, and registers that item in the media store. The calls go in that order: saveBitmap,
 * then getSourceUri with the same directory and the returned uri, then insertIntoMediaStore. The
 * last call fills the item's id when the insert succeeds.
 */
package com.obdaza.android.util.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obdaza.android.util.image.BitmapHelper;

import java.io.File;
import java.util.Calendar;

/**
 * 保存照片到相册目录并登记到媒体库
 */
public final class AlbumStorage
{
	/**
	 * 保存为相册目录下的JPEG文件
	 *
	 * @param directory 相册目录
	 * @param quality 质量 0-100
	 * @return 文件 uri，目录不可用时返回null
	 */
	public static Uri saveBitmap(Bitmap bitmap, File directory, int quality)
	{
		if (bitmap == null || directory == null) return null;
		File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
		BitmapHelper.saveJpeg(file, bitmap, quality);
		// saveJpeg only logs write errors, so the file's existence is the sole success check here.
		return file.exists() ? Uri.fromFile(file) : null;
	}

	/**
	 * 由保存的文件生成图片信息
	 *
	 * @param directory 相册目录
	 * @param uri saveBitmap 返回的文件 uri
	 * @return 图片信息，uri为null时返回null
	 */
	public static ImageItem getSourceUri(File directory, Uri uri)
	{
		if (uri == null) return null;
		File file = new File(uri.getPath());
		ImageItem item = new ImageItem();
		item.path = file.getAbsolutePath();
		item.title = file.getName();
		item.size = file.length();
		// The time is taken as now, not read from the file, and insertIntoMediaStore later stores
		// it as DATE_TAKEN.
		item.dateModified = Calendar.getInstance();
		// 与媒体库相同：相册ID为目录路径小写后的 hashCode
		item.bucketId = directory.getAbsolutePath().toLowerCase().hashCode();
		return item;
	}

	/**
	 * 登记到媒体库，成功时写入图片ID
	 */
	public static void insertIntoMediaStore(Context context, ImageItem item)
	{
		if (item == null) return;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, item.path);
		values.put(MediaStore.Images.Media.TITLE, item.title);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, item.dateModified.getTimeInMillis());
		values.put(MediaStore.Images.Media.SIZE, item.size);
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// A null insert result leaves item.id untouched.
		if (uri != null) item.id = ContentUris.parseId(uri);
	}
}
