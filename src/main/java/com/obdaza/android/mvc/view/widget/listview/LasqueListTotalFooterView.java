/*
 * Shared list footer that shows a title and can collapse to zero height, then return to its layout
 * height without being removed.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.elderia.android.R;

/**
 * 共用Footer
 */
public class LasqueListTotalFooterView extends LasqueRelativeLayout {

	public LasqueListTotalFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LasqueListTotalFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LasqueListTotalFooterView(Context context) {
		super(context);
	}
	
	protected LasqueRelativeLayout wrapView;
	
	protected TextView titleView;
	
	/**
	 * 默认高度
	 */
	protected int defaultHeight;

	@Override
	public void loadView() {
		super.loadView();
		wrapView = (LasqueRelativeLayout) this.getViewById(R.id.wrapView);
		titleView = (TextView) this.getViewById(R.id.titleView);
		// The layout's height is saved once here so needShowFooter can restore it after
		// collapsing.
		defaultHeight = wrapView.getLayoutParams().height;
	}
	
	/**
	 * 需要显示Footer
	 * 
	 * @param flag
	 */
	public void needShowFooter(boolean flag) {
		ViewGroup.LayoutParams params = wrapView.getLayoutParams();
		// Collapsing sets the height to 0 rather than removing the view, so the footer stays in
		// place as a child.
		params.height = flag ? defaultHeight : 0;
	    wrapView.setLayoutParams(params);
	}
	
	/**
	 * 设置Footer标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
