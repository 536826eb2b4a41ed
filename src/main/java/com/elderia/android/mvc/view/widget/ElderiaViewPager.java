/*
 * Abstract view pager for typed cell views, which sets the app-wide framework host as its context
 * before the base class initializes.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.widget.LasqueViewPager;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.elderia.android.app.AppContext;

/**
 * 滑动条抽象类
 */
public abstract class ElderiaViewPager<T, V extends View & LasqueListCellViewInterface<T>>
        extends LasqueViewPager<T, V>{
	public ElderiaViewPager(Context context) {
		super(context);
	}
	public ElderiaViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView() {
		// Set before super.initView, so base initialization already has the host.
		setContext(AppContext.getFramework());
		super.initView();
	}
}
