/*
 * A single thumbnail in the multiple-selection toolbar: it shows one ImageItem and forwards taps
 * to a weakly held delegate. The owner sets the delegate and then calls bindViewData. That call
 * registers the view with the delegate, then loads the image either from the disk cache or through
 * the image task executor.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.obdaza.android.util.image.ImageDiskCache;
import com.obdaza.android.util.image.ImageTaskExecutor;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.lang.ref.WeakReference;

public class PhotoListMultipleToolbarPhoto extends ElderiaRelativeLayout
		implements View.OnClickListener {

	public PhotoListMultipleToolbarPhoto(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoListMultipleToolbarPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoListMultipleToolbarPhoto(Context context) {
		super(context);
	}

	public final static int layoutId = R.layout.mvc_view_common_camera_photo_multiple_toolbar_photo;

	private ImageItem imageInfo;
	
    private LasqueRemoteImageView imageView;

    
    @Override
    public void loadView() {
    	super.loadView();
    	this.imageView = getViewById(R.id.postView);
    }
	
    /**
     * The delegate must be set before this call; otherwise register is skipped and the delegate
     * never learns of this view. A null item is still stored and registered, but no image is
     * loaded.
     */
    public void bindViewData(ImageItem info) {
    	
    	this.imageInfo = info;
    	this.setOnClickListener(this);
    	
    	PhotoListMultipleToolbarPhotoDelegate delegate = this.getDelegate();
    	if (delegate != null) {
    		delegate.register(this);
    	}
    	
        if (imageInfo != null) {
        	
           	// The cover-type key for the item's id also serves as the cache lookup key. On a hit
           	// the image is set straight from that key; on a miss the executor loads and displays
           	// it.
           	String url = ImageTaskExecutor.ImageType.TypeCorver.getKey(imageInfo.id);
         	
        	if (ImageDiskCache.isCached(url)) {
    	      	 imageView.setImageUrl(url);
    	    } else {
                ImageTaskExecutor.display((ImageView) imageView, imageInfo);
    	    }
        }
	}
    
    public interface PhotoListMultipleToolbarPhotoDelegate{
		
    	void register(PhotoListMultipleToolbarPhoto view);
    	
		void onToolbarPhotoSelected(PhotoListMultipleToolbarPhoto view);
		
	}

	private WeakReference<PhotoListMultipleToolbarPhotoDelegate> delegate;

	public PhotoListMultipleToolbarPhotoDelegate getDelegate() {
		return delegate == null ? null : delegate.get();
	}

	public void setDelegate(
			PhotoListMultipleToolbarPhotoDelegate delegate) {
		if (delegate == null){
			this.delegate = null;
		}else{
			this.delegate = new WeakReference<PhotoListMultipleToolbarPhotoDelegate>(delegate);
		}
	}

	public ImageItem getImageInfo() {
		return this.imageInfo;
	}

	@Override
	public void onClick(View arg0) {
		// Taps do nothing while no delegate is set, or once the weakly held one has been
		// collected.
		PhotoListMultipleToolbarPhotoDelegate delegate = this.getDelegate();
		if (delegate != null) {
			delegate.onToolbarPhotoSelected(this);
		}
	}
}
