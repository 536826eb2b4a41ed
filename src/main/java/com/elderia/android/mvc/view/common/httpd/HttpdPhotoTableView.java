/*
 * A list view of ImageItem rows drawn by HttpdPhotoCell; it only points the base list view at the
 * cell layout and adds nothing when a row is bound.
 */
package com.elderia.android.mvc.view.common.httpd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class HttpdPhotoTableView extends ElderiaListServiceView<ImageItem, HttpdPhotoCell>
{
	
	public HttpdPhotoTableView(Context context)
	{
		super(context);
	}
	
	public HttpdPhotoTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public HttpdPhotoTableView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initView()
	{
		// The layout id is set before super.initView runs, so it is already in place during the
		// base initialization.
		setCellLayoutId(R.layout.mvc_view_common_httpd_photo_cell);
		super.initView();
	}
	
	@Override
	public void listViewItemBind(int position, HttpdPhotoCell cell, ViewGroup parent)
	{
		
	}
}
