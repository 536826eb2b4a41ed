/*
 * Loads every external image row of one album, selected by bucket id and ordered by modification
 * time, into a list with one ImageItem built per cursor row. A null cursor gives null; an album
 * with no images gives an empty list.
 */
package com.obdaza.android.util.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 查询相册中的图片
 */
public final class PhotoQuery
{
	/**
	 * 查询相册中的全部图片
	 *
	 * @param bucketId 相册ID
	 * @param descending true 按修改时间从新到旧，false 从旧到新
	 * @return 图片列表，查询失败时返回null
	 */
	public static ArrayList<ImageItem> queryPhotos(Context context, long bucketId, boolean descending)
	{
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.BUCKET_ID + " = ?", new String[] { String.valueOf(bucketId) },
				MediaStore.Images.Media.DATE_MODIFIED + (descending ? " DESC" : " ASC"));
		if (cursor == null) return null;
		ArrayList<ImageItem> photos = new ArrayList<ImageItem>(cursor.getCount());
		try
		{
			while (cursor.moveToNext())
				photos.add(new ImageItem(cursor));
		}
		finally
		{
			cursor.close();
		}
		return photos;
	}
}
