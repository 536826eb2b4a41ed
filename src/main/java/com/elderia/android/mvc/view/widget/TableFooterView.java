/*
 * List total footer view, loaded from its own layout, whose context is replaced by the app-wide
 * framework host before the base class initializes.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.listview.LasqueListTotalFooterView;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

/**
 * 列表总计片脚视图
 */
public class TableFooterView extends LasqueListTotalFooterView {
	/** 当前视图配置ID */
	public static final int layoutId = R.layout.mvc_view_widget_table_footer_view;

	public TableFooterView(Context context) {
		super(context);
	}

	public TableFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TableFooterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		// The host is assigned first so that base initialization uses it.
		context = AppContext.getFramework();
		super.initView();
	}
}
