/*
 * Linear layout holding a placeholder view whose height can be set directly, giving a list's top
 * area an adjustable visible height.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueLinearLayout;
import com.elderia.android.R;

public class LasqueListTopHolderView extends LasqueLinearLayout {
	
	/**
	 * 默认布局ID
	 */
	public static final int layoutId =  R.layout.lasque_mvc_view_widget_refresh_list_top_holder_view;

	public LasqueListTopHolderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LasqueListTopHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LasqueListTopHolderView(Context context) {
		super(context);
	}
	
	/**
	 * Header顶部Holder
	 */
	private View holderView;
	
	@Override
	public void loadView() {
		super.loadView();
		// The placeholder is looked up by the holderView id of the default layout.
		holderView = getViewById(R.id.holderView);
	}
	
	/**
	 * 设置可视高度
	 * 
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// The height is in pixels; holderView exists only after loadView has run.
		ViewGroup.LayoutParams params = holderView.getLayoutParams();
		params.height = height;
	    holderView.setLayoutParams(params);
	}
}
