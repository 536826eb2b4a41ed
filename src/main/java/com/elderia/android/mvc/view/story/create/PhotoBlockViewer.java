/*
 * Pages through ImageItem entries, using a PhotoBlockPage inflated from its layout for each one.
 * restZoom(index) resets the zoom of the page at that position when a view exists for it.
 */
package com.elderia.android.mvc.view.story.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaViewPager;

/**
 * 图片展示
 * 
 */
public class PhotoBlockViewer extends ElderiaViewPager<ImageItem, PhotoBlockPage>
{
	public PhotoBlockViewer(Context context)
	{
		super(context);
	}

	public PhotoBlockViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initView()
	{
		super.initView();
		// Each pager cell is inflated from the PhotoBlockPage layout.
		setCellLayoutId(PhotoBlockPage.layoutId);
	}

	@Override
	public void listViewItemBind(int position,PhotoBlockPage view, ViewGroup group) 
	{
		
	}
	
	/**
	 * 重置缩放
	 */
	public void restZoom(int index)
	{
		PhotoBlockPage view = getView(index);
		// Indexes without a page view are skipped.
		if (view != null) view.restZoom();
	}
}
