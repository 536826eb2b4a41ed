/*
 * Refresh-list footer whose loadView looks up the title label and the wrapper layout and starts
 * with the wrapper hidden. setTitle and setViewShowed act on those children, so both need loadView
 * to have run first.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.R;

/**
 * 刷新Footer控件
 */
public class LasqueRefreshListFooterView extends LasqueRelativeLayout {


	/**
	 * Layout resource from which this footer is inflated.
	 */
	public static final int layoutId = R.layout.lasque_mvc_view_widget_refresh_list_footer_view;

	public LasqueRefreshListFooterView(Context context) {
		super(context);
	}

	public LasqueRefreshListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LasqueRefreshListFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private RelativeLayout footerWrap;
	private TextView titleView;
	protected CameraHost context;

	@Override
	public void loadView() {
		super.loadView();
		titleView = (TextView) getViewById(R.id.titleLabel);
		footerWrap = (RelativeLayout) getViewById(R.id.footWrap);
		// Hidden until a caller shows it.
		setViewShowed(false);
	}

	public void setContext(CameraHost context) {
		this.context = context;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setViewShowed(boolean visible) {
		// Toggles the inner wrapper rather than the footer view itself.
		showView(footerWrap, visible);
	}
}
