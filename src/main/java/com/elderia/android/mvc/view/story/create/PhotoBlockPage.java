/*
 * Shows one ImageItem full size in a zoomable view, with a load-state overlay. setModel shows
 * progress for a non-null item and then passes the item to the image view, registering this page
 * as its loaded listener. The loaded callback hides the overlay. restZoom resets zoom only once an
 * image has loaded. viewNeedRest and viewWillDestory reset the image view and hide the overlay.
 */
package com.elderia.android.mvc.view.story.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.util.image.AblumThumbImageViewTouch;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.story.StoryPhotoLoadStateView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 图片展示页
 * 
 */
public class PhotoBlockPage extends ElderiaRelativeLayout implements View.OnClickListener,
LasqueListCellViewInterface<ImageItem>,AblumThumbImageViewTouch.ThumbLoadedListener{
	/**
	 * View LayoutId
	 */
	public static final int layoutId = R.layout.mvc_view_story_create_photo_block_page;

	/**
	 * 图片加载状态View
	 */
	private StoryPhotoLoadStateView loadStateView;

	/**
	 * 展示图片
	 */
	private AblumThumbImageViewTouch imageView;

	/**
	 * 模型
	 */
	private ImageItem model;

	public PhotoBlockPage(Context context)
	{
		super(context);
	}

	public PhotoBlockPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PhotoBlockPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 获取模型
	 *
	 * @return
	 */
	public ImageItem getModel()
	{
		return model;
	}

	@Override
	public void loadView()
	{
		super.loadView();
		loadStateView = (StoryPhotoLoadStateView) getViewById(R.id.loadStatusView);
		// The overlay starts hidden and appears only when setModel receives a non-null item.
		loadStateView.showView(false);
		loadStateView.setOnClickListener(this);
		
		imageView = (AblumThumbImageViewTouch) getViewById(R.id.imageView);
		// Images start scaled to fit the screen.
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		
	}
	

	@Override
	public void onAblumThumbImageViewTouchLoaded(AblumThumbImageViewTouch imageViewTouch)
	{
		// Fires through the listener registered in setModel, ending the progress state shown
		// there.
		loadStateView.showView(false);
	}

	@Override
	public void onClick(View view)
	{
		if (LasqueViewHelper.isFastDoubleClick()) return;
	}

	/**
	 * 重置缩放
	 */
	public void restZoom()
	{
		// Zoom is reset only after an image has loaded.
		if(imageView.isLoaded()) imageView.resetZoom();
	}

	@Override
	public void setModel(ImageItem model)
	{
		this.model = model;
		if(this.model != null) loadStateView.showProgressView();;
		// The listener is re-registered on every bind, so each new item's load reaches
		// onAblumThumbImageViewTouchLoaded.
		imageView.setDelegate(this);
		imageView.setImageSqlInfo(model);
	}

	@Override
	public void viewNeedRest()
	{
		super.viewNeedRest();
		// Clears the image before hiding the overlay, so a recycled page starts with neither an
		// old image nor an old progress state.
		imageView.viewNeedRest();
		loadStateView.showView(false);
	}

	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
		viewNeedRest();
	}
}
