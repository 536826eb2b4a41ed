/*
 * Delivers a finished image to its ImageView on the thread the handler belongs to. Whoever loads
 * the image sets the public bitmap field and sends a message. handleMessage then shows the bitmap,
 * optionally animates it, and notifies the callback. The view and the callback are held only
 * weakly, so a pending message does not keep them alive. The view's hash is recorded at
 * construction and stays available after the view itself is gone.
 */
package com.obdaza.android.util.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obdaza.android.util.media.ImageItem;

import java.lang.ref.WeakReference;

public final class ImageHandler extends Handler {
	private WeakReference<Callback> listenerRef;
	public Bitmap bitmap;
	private ImageTaskExecutor.ImageType type;
	private WeakReference<ImageView> viewRef;
	private ImageItem item;
	private int animationId;
	private int viewHash;

	public ImageHandler(ImageView view, ImageItem item, ImageTaskExecutor.ImageType type,
			Callback callback) {
		this.viewHash = view.hashCode();
		this.viewRef = new WeakReference<ImageView>(view);
		this.item = item;
		this.type = type;
		if (callback != null) this.listenerRef = new WeakReference<Callback>(
				callback);
	}

	public final ImageItem getItem() {
		return this.item;
	}

	public final void setAnimationId(int animationId) {
		this.animationId = animationId;
	}

	public final int getViewHash() {
		return this.viewHash;
	}

	public final ImageTaskExecutor.ImageType getType() {
		return this.type;
	}

	public final String getUrl() {
		return this.type.getKey(this.item.id);
	}

	public final ImageView getView() {
		return this.viewRef == null ? null : viewRef.get();
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ImageView imageView = getView();
		if (imageView != null && this.bitmap != null) {
			imageView.setImageBitmap(this.bitmap);
			// An animationId of 0 means no animation; any other id is loaded as an animation
			// resource, and the view's running animation is cleared first so the new one restarts
			// cleanly.
			if (animationId != 0) {
				imageView.clearAnimation();
				imageView.startAnimation(AnimationUtils.loadAnimation(
						imageView.getContext(), animationId));
			}
		}
		// The callback runs even when the view has been collected or no bitmap was set.
		if (listenerRef != null) {
			Callback listener = this.listenerRef.get();
			if (listener != null) listener.onMessageHandled(this);
		}
	}

	public static abstract interface Callback {
		public abstract void onMessageHandled(ImageHandler handler);
	}
}
