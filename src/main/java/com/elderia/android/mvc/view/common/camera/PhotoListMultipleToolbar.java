/*
 * Shows the photos picked so far as a horizontally scrolling strip of thumbnails, with a done
 * button that reports the selection. loadView looks up the scroll view, the thumbnail container
 * and the done button, so it must run before bindToolBarData, addSelected or removeSelected. A
 * caller sets the selected list and the photo delegate first; bindToolBarData then builds one
 * thumbnail per item and installs the add and remove animations. Later picks go through
 * addSelected and removeSelected. Both delegates are held through weak references, and the done
 * button hands its delegate the same list object that was given to setSelectedList.
 */
package com.elderia.android.mvc.view.common.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoListMultipleToolbar extends ElderiaRelativeLayout 
	implements View.OnClickListener{

	public PhotoListMultipleToolbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoListMultipleToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoListMultipleToolbar(Context context) {
		super(context);
	}

    public final static int layoutId = R.layout.mvc_view_common_camera_photo_multiple_toolbar;
    HorizontalScrollView scrollView;
    ElderiaLinearLayout photoContainer;
    private LasqueButton doneButton;
    /**
     * Shared with the caller by reference: this class reads it but never adds or removes entries,
     * so the done delegate receives whatever the caller has kept in it.
     */
    private ArrayList<ImageItem> selectedList;
	
    @Override
    public void loadView() {
    	super.loadView();
    	scrollView = getViewById(R.id.scrollView);
    	photoContainer = getViewById(R.id.collectionView);
    	doneButton = getViewById(R.id.doneButton);
    	doneButton.setOnClickListener(this);
    }

    /**
     * Held weakly so the toolbar does not keep the delegate alive. It is read once when each
     * thumbnail is created, so changing it later does not reach thumbnails already built.
     */
    private WeakReference<PhotoListMultipleToolbarPhoto.PhotoListMultipleToolbarPhotoDelegate> photoDelegate;

	public PhotoListMultipleToolbarPhoto.PhotoListMultipleToolbarPhotoDelegate getPhotoDelegate() {
		return photoDelegate == null ? null : photoDelegate.get();
	}

	public void setPhotoDelegate(PhotoListMultipleToolbarPhoto.PhotoListMultipleToolbarPhotoDelegate delegate) {
		if (delegate == null) this.photoDelegate = null;
		else this.photoDelegate = new WeakReference<PhotoListMultipleToolbarPhoto.PhotoListMultipleToolbarPhotoDelegate>(delegate);
	}
    
    public void bindToolBarData() {
		
    	// With no list set, no thumbnails are added and the done button keeps its layout text, but
    	// the transition below is still installed.
    	if (selectedList != null) {
    		setDoneButton(selectedList.size());
    		for (ImageItem item : selectedList) {
    			PhotoListMultipleToolbarPhoto imageView = createPhotoView(item);
    			photoContainer.addView(imageView);
    		}
    	}
    	
    	// The transition is attached only after the initial thumbnails are added, so those appear
    	// without animation; only later adds and removes are animated.
    	final LayoutTransition transition = new LayoutTransition();
    	
    	transition.setDuration(LayoutTransition.APPEARING, 100);
    	transition.setDuration(LayoutTransition.DISAPPEARING, 100);
    	
    	// 子视图加入后滚动到最右侧
    	transition.getAnimator(LayoutTransition.CHANGE_APPEARING).addListener(new AnimatorListenerAdapter(){
    		@Override
    		public void onAnimationEnd(Animator animation) {
    			super.onAnimationEnd(animation);
    			scrollView.smoothScrollTo(photoContainer.getRight(), 0);
    		}
    	});;
    	
    	// Each appearing thumbnail grows from scale 0 through 0.7 to full size in 100 ms, and each
    	// disappearing one runs the reverse, from 1 through 0.7 to 0.
    	transition.setAnimator(LayoutTransition.APPEARING,
    			ObjectAnimator.ofPropertyValuesHolder(this,
    			  PropertyValuesHolder.ofFloat("scaleX", 0, 0.7f, 1),
    			  PropertyValuesHolder.ofFloat("scaleY", 0, 0.7f, 1)).setDuration(100));

    	transition.setAnimator(LayoutTransition.DISAPPEARING,
    	    	ObjectAnimator.ofPropertyValuesHolder(this,
    	    	  PropertyValuesHolder.ofFloat("scaleX", 1, 0.7f, 0),
    	    	  PropertyValuesHolder.ofFloat("scaleY", 1, 0.7f, 0)).setDuration(100));
    	
    	photoContainer.setLayoutTransition(transition);
    }
    
    /**
     * 创建工具栏中的图片视图
     */
	private PhotoListMultipleToolbarPhoto createPhotoView(ImageItem item) {
		
		// A null item produces no view.
		if (item == null) {
			return null;
		}
		
		PhotoListMultipleToolbarPhoto photoView = 
    			context.inflate(
    					PhotoListMultipleToolbarPhoto.layoutId, photoContainer);
    	// The delegate is set before bindViewData because binding calls the delegate's register
    	// with the new view.
    	photoView.setDelegate(getPhotoDelegate());
    	photoView.bindViewData(item);
		return photoView;
	}
	
	public void setSelectedList(ArrayList<ImageItem> selectedList) {
		this.selectedList = selectedList;
	}
	
	/**
	 * A count of zero disables the button and shows the bare label. Any other count is shown out
	 * of 9 and enables the button, so a count of 3 gives 完成(3/9).
	 */
	private void setDoneButton(int count) {
		if (count == 0) {
			doneButton.setText("完成");
			doneButton.setEnabled(false);
		} else {
			doneButton.setText("完成(" + count + "/9)");
			doneButton.setEnabled(true);
		}
	}

	public interface PhotoListMultipleToolbarDelegate{
		
		void onMultipleSelected(ArrayList<ImageItem> selectedList);
		
	}
	
	private WeakReference<PhotoListMultipleToolbarDelegate> completedDelegate;

	public PhotoListMultipleToolbarDelegate getCompletedDelegate() {
		return completedDelegate == null ? null : completedDelegate.get();
	}

	public void setCompletedDelegate(PhotoListMultipleToolbarDelegate delegate) {
		if (delegate == null){
			this.completedDelegate = null;
		}else{
			this.completedDelegate = new WeakReference<PhotoListMultipleToolbarDelegate>(delegate);
		}
	}

	@Override
	public void onClick(View view) {
		
		int vid = view.getId();
		
		if (vid == R.id.doneButton) {
			
			PhotoListMultipleToolbarDelegate completedDelegate = getCompletedDelegate();
			
			if (completedDelegate != null) {
				completedDelegate.onMultipleSelected(this.selectedList);
			}
			
		}
	}

	public void addSelected(ImageItem info) {
		PhotoListMultipleToolbarPhoto vew = createPhotoView(info);
		photoContainer.addView(vew);
		// The count comes from the container's children rather than from selectedList, so the
		// label follows the thumbnails actually shown.
		setDoneButton(photoContainer.getChildCount());
	}

	public void removeSelected(PhotoListMultipleToolbarPhoto imageView) {
		photoContainer.removeView(imageView);
		setDoneButton(photoContainer.getChildCount());
	}
    
    
}
