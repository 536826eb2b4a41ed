/*
 * Shows one photo thumbnail and reports taps to its delegate together with the slot index the
 * owner assigned. setModel clears the old bitmap and then either loads the cached cover image path
 * or asks ImageTaskExecutor to display the item. viewNeedRest cancels that pending display, and
 * viewWillDestory resets the view and drops the delegate. loadView must run first, because it
 * assigns photoView.
 */
package com.elderia.android.mvc.view.story.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueImageButton;
import com.obdaza.android.util.image.ImageDiskCache;
import com.obdaza.android.util.image.ImageTaskExecutor;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 图片选择Grid View
 * 
 */
public class PhotoBlockGridView extends ElderiaRelativeLayout implements View.OnClickListener
{
	/**
	 * View LayoutId
	 */
	public static final int layoutId = R.layout.mvc_view_story_create_photo_block_grid_view;

	/**
	 * Set by the owning grid to the cell's position, defaulting to 0.
	 */
	public int index;

	/**
	 * 照片
	 */
	private LasqueImageButton photoView;

	/**
	 * 代理
	 */
	private PhotoBlockGridViewDelegate delegate;

	public PhotoBlockGridView(Context context)
	{
		super(context);
	}

	public PhotoBlockGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PhotoBlockGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void loadView()
	{
		super.loadView();
		photoView = (LasqueImageButton) getViewById(R.id.photoView);
		photoView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		if (LasqueViewHelper.isFastDoubleClick()) return;

		if(delegate != null) delegate.onPhotoBlockGridSelected(index);
	}

	/**
	 * 设置代理
	 *
	 * @param delegate
	 */
	public void setDelegate(PhotoBlockGridViewDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * 设置模型
	 *
	 * @param model
	 */
	public void setModel(ImageItem model)
	{
		// Clears the previous item's bitmap so it is not left showing while the new image loads.
		photoView.setImageBitmap(null);
		// The cache key is built from model.id, so model must not be null.
		String imagePath = ImageTaskExecutor.ImageType.TypeCorver.getKey(model.id);
		if(ImageDiskCache.isCached(imagePath))
		{
			photoView.setImageUrl(imagePath);
		}
		else
		{
			ImageTaskExecutor.display((ImageView) photoView,model);
		}
	}

	@Override
	public void viewNeedRest()
	{
		super.viewNeedRest();
		// Cancels the in-flight load before resetting, so a late result cannot land on a reset
		// view.
		ImageTaskExecutor.cancelDisplay(photoView);
		photoView.viewNeedRest();
	}

	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
		viewNeedRest();
		delegate = null;
	}
	
	/**
	 * PhotoBlockGridView代理
	 *
	 */
	public static interface PhotoBlockGridViewDelegate
	{
		/**
		 * Grid View选中事件
		 */
		public void onPhotoBlockGridSelected(int index);
	}
}
