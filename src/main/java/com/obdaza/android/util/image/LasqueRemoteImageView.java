/*
 * A matrix-based remote image view that loads URLs through Universal Image Loader with fixed
 * display options and optional placeholder drawables. Inner listeners are passed with every load.
 * They forward events to the caller's listeners when those are set and record when a load
 * completes. On failure or cancel, they remove the URL from the disc cache unless the view had
 * already loaded. viewNeedRest clears the placeholders and listeners and cancels the pending
 * display task, returning the view to its initial state for reuse.
 */
package com.obdaza.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;

/**
 * Lasque remote image view
 * 
 */
public class LasqueRemoteImageView extends MatrixRemoteImageView implements
        LasqueViewInterface {
    /**
     * Created lazily by buildLoadingListener and reused for every load of this view.
     */
    protected InternalLoadingListener internalLoadingListener;
    protected ImageLoadingListener loadingListener;
    protected InternalProgressListener internalProgressListener;
    /**
     * Caller's progress listener; while it is null, no progress listener is handed to the loader
     * at all.
     */
    protected ImageLoadingProgressListener progressListener;

    protected CameraHost context;
    /**
     * Set by the internal listener on completion and cleared by viewNeedRest; while true,
     * removeIncomplete leaves the disc cache alone.
     */
    protected boolean isLoaded;
    /**
     * Placeholder drawable resource ids; any value below 1 means no placeholder of that kind.
     */
    protected int holderEmpty;
    protected int holderFailed;
    protected int holderLoading;

    public LasqueRemoteImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LasqueRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LasqueRemoteImageView(Context context) {
        super(context);
        initView();
    }

    /**
     * Always returns a listener, even with no caller listener set, because the loaded flag and the
     * cache cleanup depend on it.
     */
    protected InternalLoadingListener buildLoadingListener() {
    	if (this.internalLoadingListener == null) {
    		this.internalLoadingListener = new InternalLoadingListener();
    	}
    	return this.internalLoadingListener;
    }

    /**
     * Returns null unless a caller progress listener is set; the wrapper is created once and then
     * reused.
     */
    protected InternalProgressListener buildProgressListener() {
    	InternalProgressListener instance = null;
    	if (this.progressListener != null) {
    		if (this.internalProgressListener == null) {
    			this.internalProgressListener = new InternalProgressListener();
    		}
    		instance = this.internalProgressListener;
    	}
    	return instance;
    }

    protected DisplayImageOptions getDisplayOptions() {
    	// Views are reset before each load, and images are cached in memory and on disc, decoded
    	// as RGB_565 and scaled exactly to the view; the displayer fades in over 260 ms, only for
    	// images fetched from the network.
    	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().
    			resetViewBeforeLoading(true).
    			cacheInMemory(true).
    			cacheOnDisc(true).
    			bitmapConfig(Bitmap.Config.RGB_565).
    			imageScaleType(ImageScaleType.EXACTLY).
    			displayer(new FadeInBitmapDisplayer(260, true, false, false));
    	if (this.holderLoading > 0) {
    		builder.showImageOnLoading(this.holderLoading);
    	}
    	if (this.holderFailed > 0) {
    		builder.showImageOnFail(this.holderFailed);
    	}
    	if (this.holderEmpty > 0) {
    		builder.showImageForEmptyUri(this.holderEmpty);
    	}
    	return builder.build();
    }

    @Override
    protected void initView() {

    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void loadView() {}

    public boolean removeIncomplete(String url) {
        // Returns false without touching the cache when the view has loaded or url is null;
        // otherwise it returns what the disc cache removal reports.
        return (!this.isLoaded && url != null) ? DiscCacheUtils.removeFromCache(
        		url, ImageLoader.getInstance().getDiscCache()) : false;
    }

    public void setContext(CameraHost context) {
        this.context = context;
    }

    public void setImageUrl(String url) {
    	// A null url is ignored, so the view keeps whatever it shows and the empty-URI placeholder
    	// is not applied.
    	if (url != null) {
    		ImageLoader.getInstance().displayImage(url, this,
                getDisplayOptions(), buildLoadingListener(),
                buildProgressListener());
    	}
    }

    /**
     * Uses one resource for the loading, failure and empty placeholders; passing 0 turns all three
     * off.
     */
    public void setLoadHolder(int holderRes) {
        this.holderLoading = holderRes;
        this.holderFailed = holderRes;
        this.holderEmpty = holderRes;
    }

    public void setLoadHolder(int loadingRes, int failRes, int emptyRes) {
        this.holderLoading = loadingRes;
        this.holderFailed = failRes;
        this.holderEmpty = emptyRes;
    }

    /**
     * Either argument may be null. Set them before setImageUrl, because the progress wrapper is
     * passed to the loader only when a progress listener is present at that moment.
     */
    public void setLoadingListener(ImageLoadingListener imageLoadingListener,
            ImageLoadingProgressListener imageLoadingProgressListener) {
        this.loadingListener = imageLoadingListener;
        this.progressListener = imageLoadingProgressListener;
    }

    @Override
    public void viewDidLoad() {

    }

    @Override
    public void viewNeedRest() {
        // Clearing the flag lets a later failure or cancel of this view's URL remove the cached
        // file again.
        this.isLoaded = false;
        setLoadHolder(0);
        this.loadingListener = null;
        this.progressListener = null;
        ImageLoader.getInstance().cancelDisplayTask(this);
    }

    @Override
    public void viewWillDestory() {
        viewNeedRest();
    }

    public final class InternalLoadingListener implements ImageLoadingListener {

        @Override
        public final void onLoadingCancelled(String imageUri, View view) {
            if (LasqueRemoteImageView.this.loadingListener != null) {
                LasqueRemoteImageView.this.loadingListener.onLoadingCancelled(
                		imageUri, view);
            }
            // The caller is notified before the cleanup runs.
            removeIncomplete(imageUri);
        }

        @Override
        public final void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // Set before forwarding, so a caller listener that queries isLoaded already sees true.
            LasqueRemoteImageView.this.isLoaded = true;
            if (LasqueRemoteImageView.this.loadingListener != null) LasqueRemoteImageView.this.loadingListener
                    .onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public final void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
            if (LasqueRemoteImageView.this.loadingListener != null) {
                LasqueRemoteImageView.this.loadingListener.onLoadingFailed(
                		imageUri, view, failReason);
            }
            removeIncomplete(imageUri);
        }

        @Override
        public final void onLoadingStarted(String imageUri, View view) {
            if (LasqueRemoteImageView.this.loadingListener != null) LasqueRemoteImageView.this.loadingListener
                    .onLoadingStarted(imageUri, view);
        }
    }

    public final class InternalProgressListener implements ImageLoadingProgressListener {

    	@Override
        public final void onProgressUpdate(String imageUri, View view,
                int current, int total) {
            if (LasqueRemoteImageView.this.progressListener != null) LasqueRemoteImageView.this.progressListener
                    .onProgressUpdate(imageUri, view, current, total);
        }
    }
}
