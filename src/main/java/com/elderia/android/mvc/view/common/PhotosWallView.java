/*
 * A grid of up to nine thumbnails for a list of album images, which reports taps by index to a
 * weakly held delegate. loadView inflates nine thumbnail views once. layoutPhotos then sizes and
 * places the first min(count, 9) of them from a SquaredLayout built on the view's size, and fills
 * each one from the temp bitmap provider or from the image's thumbnail id. Photos set before the
 * first layout are placed when onLayouted runs, and later ones are placed at once. loading and
 * loaded forward per-index progress, and viewNeedRest clears photos and provider and hides every
 * thumbnail.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.SquaredLayout;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.type.ProgressState;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 相册墙
 * PhotosWallView
 */
public class PhotosWallView extends ElderiaRelativeLayout implements View.OnClickListener {
	public interface PhotosWallViewDelegate{
		/**
		 * 图片被选择后的回调
		 * @param photoIndex 图片索引
		 */
		void onPhotosWallViewSelected(int photoIndex);
	}
	private ArrayList<AlbumImage> photos;
	private CameraSize size;
	/**
	 * Holds the nine thumbnails created by loadView, and position i shows photos entry i.
	 */
	private ArrayList<ElderiaThumbPhoto> thumbPhotos = new ArrayList<ElderiaThumbPhoto>(9);
	/**
	 * Held weakly so this view does not keep its delegate alive; getDelegate returns null once the
	 * delegate has been collected.
	 */
	private WeakReference<PhotosWallViewDelegate> delegateRef;
	private TempTask bitmapProvider;

	public PhotosWallView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PhotosWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotosWallView(Context context) {
		super(context);
	}
	
	/**
	 * 获取尺寸
	 * @return the size
	 */
	public CameraSize getSize() {
		if (size == null) {
			// Created lazily from this view and then reused by every later layout pass.
			size = new CameraSize(this);
		}
		return size;
	}
	
	@Override
	public void loadView() {
		super.loadView();
		for (int i = 0; i < 9; i++) {
			ElderiaThumbPhoto photoItem = (ElderiaThumbPhoto) context.inflate(R.layout.mvc_view_thumb_photo, this);
			photoItem.index = i;
			photoItem.setOnClickListener(this);
			photoItem.setBackgroundResource(R.color.bg_thumb_image);
			// Width 0 is only a starting value; layoutPhotos sets the real width, height and
			// margins before the item is used.
			addView(photoItem, new LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT));
			thumbPhotos.add(photoItem);
		}
	}

	

	@Override
	public void onClick(View v) {
		PhotosWallViewDelegate delegate = getDelegate();
		if (delegate == null || LasqueViewHelper.isFastDoubleClick()) {
			return;
		}
		// 通知回调
		delegate.onPhotosWallViewSelected(((ElderiaThumbPhoto) v).index);
	}

	@Override
	protected void onLayouted() {
		super.onLayouted();
		layoutPhotos();
	}
	
	private void layoutPhotos(){
		if (photos == null || photos.isEmpty()) {
			return;
		}
		// Only nine thumbnail views exist, so a list of 12 photos lays out entries 0 to 8 and
		// ignores the rest.
		final int length = photos.size() > 9 ? 9 : photos.size();
		final SquaredLayout squaredLayout = new SquaredLayout(getSize(), length, context);
		for (int i = 0; i < length; i++) {
			Rect rect = squaredLayout.getRect(i);
			AlbumImage imageItem = photos.get(i);
			ElderiaThumbPhoto photoItem = thumbPhotos.get(i);
			showView(photoItem, true);
			LayoutParams lp = (LayoutParams) photoItem.getLayoutParams();
			lp.width = rect.width();
			lp.height = rect.height();
			lp.leftMargin = rect.left;
			lp.topMargin = rect.top;
			photoItem.setLayoutParams(lp);
			if (bitmapProvider != null) {
				// A progress indicator is shown for any image whose status is not TypeFinish, and
				// only when a provider is set.
				photoItem.setHasProgress(imageItem.getStatus() != ProgressState.TypeFinish);
				Bitmap bitmap = bitmapProvider.getThumbnail(imageItem);
				// A locally cached bitmap wins; with no bitmap, or with no provider at all, the
				// thumbnail is loaded from the image id.
				if (bitmap != null) {
					photoItem.setImageBitmap(bitmap);
				} else {
					photoItem.setImageUrlThumb(imageItem.imageMongoId);
				}
			} else {
				photoItem.setImageUrlThumb(imageItem.imageMongoId);
			}
		}
	}
	
	@Override
	public void viewWillDestory() {
		super.viewWillDestory();
		viewNeedRest();
	}
	
	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		photos = null;
		bitmapProvider = null;
		for (ElderiaThumbPhoto photo : thumbPhotos) {
			photo.viewNeedRest();
			photo.showView(false);
		}
	}
	
	/**
	 * 设置Delegate
	 * @param delegate the delegate to set
	 */
	public void setDelegate(PhotosWallViewDelegate delegate) {
		// Null clears the reference instead of wrapping null in a WeakReference.
		if(delegate == null){
			delegateRef = null;
		}else{
			delegateRef = new WeakReference<PhotosWallViewDelegate>(delegate);
		}
	}

	/**
	 * 获取Delegate
	 * @return
	 */
	public PhotosWallViewDelegate getDelegate() {
		return delegateRef == null ? null : delegateRef.get();
	}

	/**
	 * 加载完毕时
	 * 
	 * @param index
	 */
	public void loaded(int index) {
		// Indexes past the last thumbnail are ignored, so progress events for photos beyond the
		// ninth do nothing.
		if (thumbPhotos == null || index >= thumbPhotos.size()) {
			return;
		}
		thumbPhotos.get(index).hiddenMask(true);
	}

	/**
	 * 加载时
	 * 
	 * @param index
	 * @param percentage
	 */
	public void loading(int index, double percentage) {
		if (thumbPhotos == null || index >= thumbPhotos.size()) {
			return;
		}
		thumbPhotos.get(index).setProgress(percentage);
	}

	/**
	 * 设置照片
	 * 
	 * @param photos
	 */
	public void setPhotos(ArrayList<AlbumImage> photos) {
		this.photos = photos;
		// Before the first layout the view's size is unknown, so placement waits until onLayouted
		// calls layoutPhotos.
		if (isLayouted()) {
			layoutPhotos();
		}
	}
	
	/**
	 * 设置临时缓存图片提供者
	 * @param bitmapProvider
	 */
	public void setTemp(TempTask bitmapProvider){
		// Takes effect on the next layoutPhotos run, not on thumbnails already shown.
		this.bitmapProvider = bitmapProvider;
	}
}
