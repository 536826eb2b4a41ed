/*
 * Holds one image row from a media cursor: id, path, orientation, modification time, bucket id,
 * byte size and, on newer API levels, pixel dimensions. The CursorItem constructor fills the
 * fields through loadFromCursor, and equality depends on the id alone.
 */
package com.obdaza.android.util.media;

import android.database.Cursor;
import android.os.Build;

import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.DateUtil;
import com.obdaza.android.util.camera.CursorUtils;

import java.util.Calendar;

public final class ImageItem extends CursorItem
{
    private static final long serialVersionUID = 2277268988585074998L;

    public ImageItem()
    {
    }

    public ImageItem(Cursor cursor)
    {
        super(cursor);
    }

    /**
     * ID
     */
    public long id;
    /**
     * Path
     */
    public String path;
    /**
     * Title
     */
    public String title;
    /**
     * Direction
     */
    public int orientation;
    /**
     * Modification date
     */
    public Calendar dateModified;
    /**
     * Container ID
     */
    public long bucketId;
    /**
     * size
     */
    public long size;
    /**
     * Dimensions
     */
    public CameraSize dimensions;

    @Override
    public void loadFromCursor(Cursor cursor)
    {
        if (cursor == null) return;
        this.id = CursorUtils.getLongColumn(cursor, "_id");
        this.path = CursorUtils.getStringColumn(cursor, "_data");
        // Orientation is 0 when the cursor lacks that column.
        this.orientation = getIntColumn(cursor, "orientation");
        long dateModified = CursorUtils.getLongColumn(cursor, "date_modified");
        // The raw date_modified number is passed to DateUtil.calendarFromSeconds to build the
        // Calendar.
        this.dateModified = DateUtil.calendarFromSeconds(dateModified);
        this.bucketId = CursorUtils.getLongColumn(cursor, "bucket_id");
        this.size = CursorUtils.getLongColumn(cursor, "_size");
        // Width and height are read only on API levels above ICE_CREAM_SANDWICH_MR1; on older ones
        // dimensions stays null. Missing columns give a 0 by 0 size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            int w = getIntColumn(cursor, "width");
            int h = getIntColumn(cursor, "height");
            this.dimensions = new CameraSize(w, h);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Two ImageItems with the same id are equal even if their paths differ. Any other object
        // goes to the inherited equals.
        if (o instanceof ImageItem)
        {
            return this.id == ((ImageItem) o).id;
        }
        return super.equals(o);
    }
}
