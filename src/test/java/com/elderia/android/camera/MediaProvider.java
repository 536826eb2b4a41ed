/*
 * Test content provider that keeps image rows in an in-memory list. insert copies the given
 * values, gives each row an _id, derives the bucket columns from the parent directory of its _data
 * file, and registers an output stream on the returned item URI so that writes through the content
 * resolver land in that file. query filters the list by a numeric id at the end of the URI and by
 * a single "column = ?" selection, optionally sorts by date_modified, and returns a MatrixCursor
 * in COLUMNS order. getType, delete and update do nothing.
 */
package com.elderia.android.camera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Shadows;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 测试用的设备媒体库（MediaStore 图片表，权限 "media"）：行在内存中，_data 指向真实文件，
 * 相册 ID 与名称由文件所在目录得出（同系统媒体库）
 */
public class MediaProvider extends ContentProvider
{
	/**
	 * Cursor column order. query overwrites index 5 (_size) with the file's length, so moving
	 * _size means changing that index too.
	 */
	static final String[] COLUMNS = { "_id", "_data", "title", "mime_type", "date_modified", "_size", "width", "height", "orientation",
			"bucket_id", "bucket_display_name" };

	final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		ContentValues row = new ContentValues(values);
		// The id is the list size after this add (1, 2, 3, ...), which is the same id appended to
		// the URI returned below.
		row.put("_id", rows.size() + 1L);
		// _data is required: new File throws on a missing value, and a bare file name has no
		// parent directory.
		File dir = new File(row.getAsString("_data")).getParentFile();
		// bucket_id is the hash of the lower-cased absolute directory path, so all files in one
		// directory share a bucket, and bucket_display_name is that directory's name.
		row.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
		row.put("bucket_display_name", dir.getName());
		// date_modified is in seconds, and the insert time is used only when the caller did not
		// supply one.
		if (!row.containsKey("date_modified")) row.put("date_modified", System.currentTimeMillis() / 1000);
		rows.add(row);
		Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
		// 写入此行的文件（Robolectric 的文件描述符在 JDK 17 上关不了，故交出文件流）
		File file = new File(row.getAsString("_data"));
		// Each openOutputStream on this item URI gets a new FileOutputStream, which truncates the
		// file. A missing directory is rethrown as IllegalStateException.
		Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
			try
			{
				return new FileOutputStream(file);
			}
			catch (FileNotFoundException e)
			{
				throw new IllegalStateException(e);
			}
		});
		return item;
	}

	/** 选择条件只有 "列 = ?" 一种（应用只用这种） */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
	{
		List<ContentValues> found = new ArrayList<ContentValues>();
		// A URI ending in digits selects that one row. The collection URI ends in a non-numeric
		// segment, so it matches every row.
		String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
		// The column is the text before '=' and is compared as a string with args[0]. For example,
		// "bucket_id = ?" with {"42"} keeps rows whose bucket_id reads "42". A non-null selection
		// needs at least one argument.
		for (ContentValues row : rows)
			if ((id == null || id.equals(row.getAsString("_id")))
					&& (selection == null || args[0].equals(row.getAsString(selection.split("=")[0].trim()))))
				found.add(row);
		if (sortOrder != null && sortOrder.startsWith("date_modified"))
		{
			// The sort is ascending by date_modified and reversed for DESC. Any other sort order
			// keeps insertion order.
			found.sort(Comparator.comparing((ContentValues row) -> row.getAsLong("date_modified")));
			if (sortOrder.endsWith("DESC")) Collections.reverse(found);
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (ContentValues row : found)
		{
			Object[] values = new Object[COLUMNS.length];
			for (int i = 0; i < COLUMNS.length; i++)
				values[i] = row.get(COLUMNS[i]);
			// _size is read from disk at query time, so it reflects whatever has been written to
			// the file so far.
			values[5] = new File(row.getAsString("_data")).length();
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return 0;
	}
}
