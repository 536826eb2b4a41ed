/*
 * An album thumbnail view that shows an ImageItem's preview and tells a delegate each time a
 * bitmap is set. It loads the preview by URL when the disk cache already holds it, and otherwise
 * through ImageTaskExecutor.
 */
package com.obdaza.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.obdaza.android.util.media.ImageItem;

public class AblumThumbImageViewTouch extends LasqueRemoteImageViewTouch {

    private ThumbLoadedListener delegate;

    public AblumThumbImageViewTouch(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AblumThumbImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AblumThumbImageViewTouch(Context context) {
        super(context);
    }

    public void setDelegate(ThumbLoadedListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Marks the view loaded before showing the bitmap, so removeIncomplete will not drop this
        // image's cached file on a later failure or cancel.
        loaded = true;
        super.setImageBitmap(bitmap);
        if (delegate != null) delegate.onAblumThumbImageViewTouchLoaded(this);
    }

    public void setImageSqlInfo(ImageItem item) {
        // Calling super clears the old thumbnail without setting loaded or notifying the delegate,
        // so a reused view never shows the previous item while the new one loads.
        super.setImageBitmap(null);
        String url = ImageTaskExecutor.ImageType.TypePreview.getKey(item.id);
        if (ImageDiskCache.isCached(url)) this.setImageUrl(url);
        else ImageTaskExecutor.displayPreview(this, item);
    }

    @Override
    public void viewNeedRest() {
        super.viewNeedRest();
        loaded = false;
        delegate = null;
        ImageTaskExecutor.cancelDisplay(this);
    }

    @Override
    public void viewWillDestory() {
        viewDidLoad();
        super.viewWillDestory();
    }

    public interface ThumbLoadedListener {
        public void onAblumThumbImageViewTouchLoaded(
                AblumThumbImageViewTouch imageView);
    }
}
