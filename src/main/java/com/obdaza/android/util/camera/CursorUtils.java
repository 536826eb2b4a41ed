/*
 * Null-tolerant cursor column readers. A null cursor, a null column name or an absent column gives
 * index -1, which the getters turn into null or 0L without reading the cursor.
 */
package com.obdaza.android.util.camera;

import android.database.Cursor;

public final class CursorUtils {
	public static int columnIndexOf(Cursor cursor, String columnName) {
		return null != cursor && null != columnName ? cursor.getColumnIndex(columnName) : -1;
	}

	public static String getStringColumn(Cursor cursor, String columnName) {
		int columndIndex = columnIndexOf(cursor, columnName);
		return -1 == columndIndex ? null : cursor.getString(columndIndex);
	}

	public static long getLongColumn(Cursor cursor, String columnName) {
		int columnIndex = columnIndexOf(cursor, columnName);
		return -1 == columnIndex ? 0L : cursor.getLong(columnIndex);
	}
}
