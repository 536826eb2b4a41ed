/*
 * A zoomable crop view in which the public cutRect marks the crop window in view coordinates.
 * While cutRect is set, the minimum zoom, the reported bitmap bounds and the scroll and fling
 * rules are adjusted to it. cropBitmap then maps the window back onto the bitmap last passed to
 * setImageBitmap, cuts that region out and scales it to an output width. With cutRect null, the
 * zoom limits come from the base view, and scrolling or flinging needs a scale other than 1.
 */
package com.obdaza.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obdaza.android.util.CameraSize;

import it.sephiroth.android.library.easing.Quart;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PhotoCutImageViewTouch extends ZoomImageView {

	private Bitmap bitmap;
	public RectF cutRect;

	public PhotoCutImageViewTouch(Context context) {
		super(context);
	}

	public PhotoCutImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoCutImageViewTouch(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// Scale needed for the given size to cover the cut rect, or -1 if it already does
	private float computeCropScale(float width, float height) {
		float f;
		// Example: a 400×300 cut rect over a 200×300 size gives max(2, 1) = 2; the larger ratio is
		// taken so both sides end up covering the rect.
		if ((this.cutRect == null)
				|| ((width >= this.cutRect.width()) && (height >= this.cutRect
						.height())))
			f = -1.0F;
		else
			f = Math.max(this.cutRect.width() / width,
					this.cutRect.height() / height);
		return f;
	}

	public final Bitmap cropBitmap(CameraSize outputSize) {
		RectF bitmapRect = getBitmapRect();
		RectF cropRect = this.cutRect;
		if ((this.bitmap == null) || (bitmapRect == null)
				|| (cropRect == null) || (outputSize == null)) {
			return null;
		}
		float widthFloat = this.bitmap.getWidth();
		float heightFloat = this.bitmap.getHeight();
		// Bitmap pixels per view pixel, using the displayed width less the cut rect's left margin
		// on both sides. For example, with a 1000-pixel bitmap, a 600-pixel displayed width and a
		// left margin of 50, the ratio is 1000 / 500 = 2, and a displayed left of -100 starts the
		// crop at x 200.
		float wf1 = widthFloat
				/ (bitmapRect.width() - cropRect.left * 2.0F);
		int offsetX = (int) Math.floor(Math.abs(bitmapRect.left) * wf1);
		int offsetY = (int) Math.floor(Math.abs(bitmapRect.top) * wf1);
		float newBmpWidth = cropRect.width() * wf1;
		// Width and height are clamped so the region never runs past the bitmap's right or bottom
		// edge, which Bitmap.createBitmap would reject.
		if (newBmpWidth + offsetX > widthFloat) {
			newBmpWidth = widthFloat - offsetX;
		}
		float newBmpHeight = cropRect.height() * wf1;
		if (newBmpHeight + offsetY > heightFloat) {
			newBmpHeight = heightFloat - offsetY;
		}
		Matrix matrix = new Matrix();
		// A single uniform scale matches only outputSize.width, so the output height follows the
		// crop's aspect ratio; a 500-pixel-wide crop for a 1000-pixel output is scaled by 2.
		float newBmpScale = outputSize.width / newBmpWidth;
		matrix.setScale(newBmpScale, newBmpScale);

		return Bitmap.createBitmap(this.bitmap, offsetX, offsetY,
				(int) newBmpWidth, (int) newBmpHeight, matrix, true);
	}

	@Override
	protected float computeMinZoom() {
		float cropScale = -1.0F;
		if (this.cutRect == null)
			cropScale = super.computeMinZoom();
		else {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				cropScale = 1.0F;
			} else {
				float drawableWidth = drawable.getIntrinsicWidth();
				float drawableHeight = drawable.getIntrinsicHeight();
				cropScale = computeCropScale(drawableWidth, drawableHeight);
				float scale = getScale(mBaseMatrix);
				if (cropScale == -1.0F)
					cropScale = computeCropScale(drawableWidth * scale,
							drawableHeight * scale);
				if (cropScale == -1.0F)
					cropScale = Math.min(1.0F, 1.0F / scale);
			}
		}
		return cropScale;
	}

	@Override
	protected RectF getBitmapRect(Matrix matrix) {
		RectF bitmapRect = super.getBitmapRect(matrix);
		if (this.cutRect != null) {
			// The rect is grown by cutRect.top at both top and bottom, so code that clamps or
			// centres with it sees the vertical margin around the cut window as extra room.
			bitmapRect.top -= this.cutRect.top;
			bitmapRect.bottom += this.cutRect.top;
		}
		return bitmapRect;
	}

	@Override
	protected GestureDetector.OnGestureListener getGestureListener() {
		return new CutGestureListener();
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mEasing = new Quart();
		super.init(context, attrs, defStyle);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean canScroll = false;
		// Scrolling at scale 1 is allowed only while a cut rect exists, and true is returned only
		// when the scroll was applied.
		if ((getScale() != 1.0F) || (this.cutRect != null)) {
			canScroll = true;
			mUserScaled = true;
			scrollBy(-distanceX, -distanceY);
			invalidate();
		}
		return canScroll;
	}

	@Override
	public void printMatrix(Matrix matrix) {
		// Indexes 0, 4, 2 and 5 are MSCALE_X, MSCALE_Y, MTRANS_X and MTRANS_Y in Android's 3×3
		// Matrix layout.
		float scaleX = getValue(matrix, 0);
		float scaleY = getValue(matrix, 4);
		float x = getValue(matrix, 2);
		float y = getValue(matrix, 5);
		Log.i("lasque", "matrix: { x: " + x + ", y: " + y + ", scalex: "
				+ scaleX + ", scaley: " + scaleY + " }");
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Kept so cropBitmap reads pixels from the bitmap that was set; while it is null,
		// cropBitmap returns null.
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
	}

	public final class CutGestureListener extends
			ImageViewTouch.GestureListener {

		public CutGestureListener() {
			super();
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean onFling = false;
			// Uses the same scale-or-cut-rect rule as onScroll, and also requires scrolling to be
			// enabled, a single pointer on both events and no scale gesture in progress, so a
			// pinch never turns into a fling.
			if ((mScrollEnabled)
					&& (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1)
					&& (!mScaleDetector.isInProgress())
					&& ((getScale() != 1.0F) || (PhotoCutImageViewTouch.this.cutRect != null)))
				onFling = PhotoCutImageViewTouch.this.onFling(e1, e2,
						velocityX, velocityY);
			return onFling;
		}
	}
}
