/*
 * Reads one image row from a content uri into an ImageItem, and broadcasts a media-scanner request
 * for a saved file so galleries list it. Both methods return with no action on null input, and a
 * cursor that was obtained is closed in finally.
 */
package com.obdaza.android.util.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * 媒体库读取和通知
 */
public final class MediaStoreHelper
{
	/**
	 * 读取媒体库中的图片信息
	 *
	 * @param uri 图片的 content uri
	 * @return 图片信息，不存在时返回null
	 */
	public static ImageItem getImageItem(ContentResolver resolver, Uri uri)
	{
		if (uri == null) return null;
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor == null) return null;
		try
		{
			return cursor.moveToFirst() ? new ImageItem(cursor) : null;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * 通知系统扫描图片文件，使相册显示它
	 */
	public static void notifyMediaChanged(Context context, ImageItem item)
	{
		if (item == null || item.path == null) return;
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(item.path))));
	}
}
