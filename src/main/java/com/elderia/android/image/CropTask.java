/*
 * Saves one bitmap as print preview images in the disk cache and then reports back to a listener.
 * onTaskRunning picks the save path from the item's print type: the whole bitmap under the fill
 * key, or two crops under the top-left and top-right keys. onTaskCompleted passes the same item
 * and position to the listener set through setListener. A listener set after onTaskCompleted has
 * run is never called.
 */
package com.elderia.android.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.obdaza.android.util.image.BitmapHelper;
import com.obdaza.android.util.image.ImageDiskCache;
import com.obdaza.android.util.task.AsyncTaskHandler;
import com.elderia.android.common.mvc.model.LoadTask;
import com.elderia.android.common.mvc.model.type.ImageAlignment;
import com.elderia.android.service.list.PrintPreviewService;

public final class CropTask extends AsyncTaskHandler
{
    private Bitmap bitmap;
    private int position;
    private CropListener listener;
    /**
     * Read in onTaskRunning to choose between the fill and two-crop paths, and handed back
     * unchanged to the listener.
     */
    private LoadTask item;

    public CropTask(Bitmap bitmap, LoadTask item, int position)
    {
        this.bitmap = bitmap;
        this.item = item;
        this.position = position;
    }

    public final void setListener(CropListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onTaskCompleted()
    {
        if (this.listener != null)
            this.listener.onCorpSnapCompleted(this.item, this.position);
        // Clearing the reference means a repeated completion call notifies nobody, and the task no
        // longer holds the listener.
        this.listener = null;
    }

    // Saves the whole image, or its left and right halves, as preview images
    @Override
    public final void onTaskRunning()
    {
        // The fill type keeps the image whole: one save, then an early return so no crops are
        // made.
        if (this.item.getPrintType() == ImageAlignment.TypeFill)
        {
            // Keys combine alignment and position, so each position has its own fill, left and
            // right entries; the 90 is passed unchanged to every save.
            ImageDiskCache.saveBitmap(this.bitmap, PrintPreviewService.previewKey(ImageAlignment.TypeFill, this.position), 90);
            return;
        }
        // The Rect spans x from 0 to width / 2 at full height; for a width of 801, integer
        // division gives 400.
        Bitmap leftHalf = BitmapHelper.cropBitmap(this.bitmap, new Rect(0, 0, this.bitmap.getWidth() / 2, this.bitmap.getHeight()));
        ImageDiskCache.saveBitmap(leftHalf, PrintPreviewService.previewKey(ImageAlignment.TypeTopLeft, this.position), 90);
        Bitmap rightHalf = BitmapHelper.cropBitmap(this.bitmap, new Rect(this.bitmap.getWidth() / 2, 0, this.bitmap.getWidth() / 2, this.bitmap.getHeight()));
        ImageDiskCache.saveBitmap(rightHalf, PrintPreviewService.previewKey(ImageAlignment.TypeTopRight, this.position), 90);
    }

    public static abstract interface CropListener
    {
        /**
         * Receives the item and position the task was constructed with.
         */
        public abstract void onCorpSnapCompleted(LoadTask item, int position);
    }
}
