package com.obdaza.android.util.media;

import android.database.Cursor;

import com.obdaza.android.util.camera.CursorUtils;

import java.io.Serializable;

/**
 * Database query data item template class
 * 
 */
public class CursorItem implements Serializable
{
    private static final long serialVersionUID = -7295954246327352375L;

    public CursorItem()
    {
    }

    /**
     * Returns the int value of the column, or 0 if the column is missing
     */
    public static int getIntColumn(Cursor cursor, String columnName)
    {
        int index = CursorUtils.columnIndexOf(cursor, columnName);
        if (index == -1) return 0;
        return cursor.getInt(index);
    }

    public CursorItem(Cursor cursor)
    {
        loadFromCursor(cursor);
    }

    public void loadFromCursor(Cursor cursor)
    {
    }
}
