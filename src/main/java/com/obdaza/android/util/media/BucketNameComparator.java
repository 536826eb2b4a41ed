/*
 * Orders AlbumBucket objects by bucketName, ignoring case, so "beach" sorts before "Camera".
 */
package com.obdaza.android.util.media;

import java.util.Comparator;

/**
 * Compares buckets by name, ignoring case
 */
final class BucketNameComparator implements Comparator
{
    @Override
    public int compare(Object b1, Object b2)
    {
        return ((AlbumBucket) b1).bucketName.compareToIgnoreCase(((AlbumBucket) b2).bucketName);
    }
}
