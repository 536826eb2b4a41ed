/*
 * Builds the list of external image albums by reading every image row's bucket id and name,
 * counting rows per bucket, and sorting the buckets with AlbumBucket.sortByName. Returns null when
 * the query gives no cursor.
 */
package com.obdaza.android.util.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册列表
 */
public final class AlbumHelper
{
	/**
	 * 取得含有图片的全部相册及各自的图片数，按名称排序
	 *
	 * @return 相册列表，查询失败时返回null
	 */
	public static ArrayList<AlbumBucket> getAlbumList(Context context)
	{
		String[] projection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cursor == null) return null;
		LinkedHashMap<Long, AlbumBucket> buckets = new LinkedHashMap<Long, AlbumBucket>();
		try
		{
			while (cursor.moveToNext())
			{
				AlbumBucket bucket = new AlbumBucket(cursor);
				AlbumBucket existing = buckets.get(bucket.bucketId);
				// The first row of a bucket becomes that bucket's entry, and every row, the first
				// included, increments the entry's count. The LinkedHashMap keeps buckets in
				// first-seen order until the sort.
				if (existing == null) buckets.put(bucket.bucketId, existing = bucket);
				existing.count++;
			}
		}
		finally
		{
			cursor.close();
		}
		ArrayList<AlbumBucket> albums = new ArrayList<AlbumBucket>(buckets.values());
		AlbumBucket.sortByName(albums);
		return albums;
	}
}
