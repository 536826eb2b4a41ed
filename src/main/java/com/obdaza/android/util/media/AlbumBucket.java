/*
 * Holds one media bucket row (its id, display name and item count), filled from a cursor by
 * loadFromCursor, which the CursorItem constructor calls. A static helper sorts bucket lists by
 * name without regard to case, and another returns the "Camera" directory from StorageHelper.
 */
package com.obdaza.android.util.media;

import android.database.Cursor;

import com.obdaza.android.util.camera.CursorUtils;
import com.obdaza.android.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Container bucket information
 */
public final class AlbumBucket extends CursorItem
{
    private static final long serialVersionUID = -6333186553350146335L;

    public AlbumBucket()
    {
    }

    public AlbumBucket(Cursor cursor)
    {
        // The fields below have no initializers, so the values set by loadFromCursor during this
        // super call are kept.
        super(cursor);
    }

    /**
     * Bucket ID
     */
    public long bucketId;
    /**
     * Bucket name
     */
    public String bucketName;
    /**
     * Contains the number of media items
     */
    public int count;

    public static File getCameraDirectory()
    {
        return StorageHelper.getDirectory("Camera");
    }

    /**
     * Sorts buckets by name
     * 
     * @param buckets
     */
    public static void sortByName(ArrayList<AlbumBucket> buckets)
    {
        // A null list is left as is. The comparator needs every bucketName to be non-null.
        if (buckets == null) return;
        Collections.sort(buckets, new BucketNameComparator());
    }

    @Override
    public void loadFromCursor(Cursor cursor)
    {
        if (cursor == null) return;
        this.bucketId = CursorUtils.getLongColumn(cursor, "bucket_id");
        this.bucketName = CursorUtils.getStringColumn(cursor, "bucket_display_name");
        // The count falls back to 0 when the cursor has no bucket_total column.
        this.count = getIntColumn(cursor, "bucket_total");
    }
}
