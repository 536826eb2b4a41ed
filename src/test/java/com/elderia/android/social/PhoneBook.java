/*
 * Test contacts provider whose query ignores its URI, projection, selection and sort order and
 * returns every row added with add, as display_name, data1 and contact_id columns. insert, delete
 * and update do nothing. rows is static, so a test clears it before adding contacts and
 * registering the provider.
 */
package com.elderia.android.social;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * 测试用的设备通讯录（联系人提供者 "com.android.contacts" 的电话表）：行由测试填入
 */
public class PhoneBook extends ContentProvider
{
	static final List<Object[]> rows = new ArrayList<Object[]>();

	/** 加一个联系人（一个号码） */
	static void add(String name, String number)
	{
		// The array order must match the cursor columns in query. contact_id is the row count
		// before this add plus one, so contacts are numbered from 1 in insertion order.
		rows.add(new Object[] { name, number, (long) rows.size() + 1 });
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] { "display_name", "data1", "contact_id" });
		for (Object[] row : rows)
			cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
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
