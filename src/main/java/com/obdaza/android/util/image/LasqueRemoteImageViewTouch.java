/*
 * A zoomable remote image view that loads URLs through Universal Image Loader with the same
 * options and listener wrapping as LasqueRemoteImageView, but it uses the inherited loaded flag
 * instead of a field of its own. Inner listeners forward loader events to optional caller
 * listeners and mark the view loaded on completion. On failure or cancel, they drop the URL from
 * the disc cache if the view never loaded. viewNeedRest clears the placeholders and listeners and
 * cancels the pending display so the view can be reused.
 */
package com.obdaza.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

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
public class LasqueRemoteImageViewTouch extends ZoomImageView {

	protected InternalLoadingListener internalLoadingListener;
	protected InternalProgressListener internalProgressListener;
	protected ImageLoadingListener loadingListener;
	protected ImageLoadingProgressListener progressListener;
	protected int holderLoading;
	protected int holderFailed;
	protected int holderEmpty;

	public LasqueRemoteImageViewTouch(Context context) {
		super(context);
	}

	public LasqueRemoteImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LasqueRemoteImageViewTouch(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setLoadingListener(
			ImageLoadingListener imageLoadingListener,
			ImageLoadingProgressListener imageLoadingProgressListener) {
		this.loadingListener = imageLoadingListener;
		this.progressListener = imageLoadingProgressListener;
	}

	/**
	 * Returns false when the view has loaded or url is null; only an unloaded view's entry is
	 * removed from the disc cache.
	 */
	public final boolean removeIncomplete(String url) {
		return (!this.loaded && url != null) ? DiscCacheUtils
				.removeFromCache(url, ImageLoader.getInstance().getDiscCache())
				: false;
	}

	/**
	 * Placeholders with a resource id of 0 or below are left out. The other options are reset
	 * before loading, memory and disc caching, RGB_565, exact scaling, and a 260 ms fade-in for
	 * network loads only.
	 */
	protected DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(260, true, false, false));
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

	public void setImageUrl(String url) {
		// The url is passed to the loader as is, even when null. The internal loading listener is
		// created on first use and always passed; the progress wrapper is created and passed only
		// while progressListener is set.
		ImageLoader.getInstance().displayImage(url, this, getDisplayOptions(),
				internalLoadingListener == null ? (internalLoadingListener = new InternalLoadingListener())
						: this.internalLoadingListener,
				progressListener == null ? null
						: internalProgressListener == null ? (internalProgressListener = new InternalProgressListener())
								: this.internalProgressListener);
	}

	/**
	 * One resource serves for the loading, failure and empty placeholders; 0 disables all three.
	 */
	public void setLoadHolder(int holderRes) {
		this.holderLoading = holderRes;
		this.holderFailed = holderRes;
		this.holderEmpty = holderRes;
	}

	@Override
	public void viewNeedRest() {
		// Clearing loaded lets a later failure or cancel of this view's URL remove its cached file
		// again, and the cancel stops any display task still bound to this view.
		this.loaded = false;
		setLoadHolder(0);
		this.loadingListener = null;
		this.progressListener = null;
		ImageLoader.getInstance().cancelDisplayTask(this);
	}

	public final class InternalLoadingListener implements
			ImageLoadingListener {

		@Override
		public final void onLoadingCancelled(String imageUri, View view) {
			if (loadingListener != null) {
				loadingListener.onLoadingCancelled(imageUri, view);
			}
			removeIncomplete(imageUri);
		}

		@Override
		public final void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Writes the enclosing view's inherited flag, which removeIncomplete and
			// AblumThumbImageViewTouch also use.
			loaded = true;
			if (loadingListener != null)
				loadingListener.onLoadingComplete(imageUri, view, loadedImage);
		}

		@Override
		public final void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (loadingListener != null) {
				loadingListener.onLoadingFailed(imageUri, view, failReason);
			}
			// Runs after the caller is notified; a load that already completed keeps its cached
			// file because loaded is true by then.
			removeIncomplete(imageUri);
		}

		@Override
		public final void onLoadingStarted(String imageUri, View view) {
			if (loadingListener != null)
				loadingListener.onLoadingStarted(imageUri, view);
		}
	}

	public final class InternalProgressListener implements
			ImageLoadingProgressListener {

		@Override
		public final void onProgressUpdate(String imageUri, View view,
				int current, int total) {
			if (progressListener != null)
				progressListener.onProgressUpdate(imageUri, view, current,
						total);
		}
	}
}
