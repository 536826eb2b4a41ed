/*
 * Adds a white 3dp stroke and fully rounded ends to the base switch button, using the app-wide
 * framework host for colour and dp conversion.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.button.LasqueSwitchButton;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

/**
 * 带白色描边和圆角的SwitchButton
 */
public class ElderiaSwitchButton extends LasqueSwitchButton {
	public ElderiaSwitchButton(Context context) {
		super(context);
	}
	public ElderiaSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ElderiaSwitchButton(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
	}

	protected CameraHost mContext;

	@Override
	protected void initView() {
		// loadView reads mContext, so it is assigned before the base initialization runs.
		mContext = AppContext.getFramework();
		super.initView();
	}

	@Override
	public void loadView() {
		super.loadView();

		setStroke(mContext.getResColor(R.color.bg_white), mContext.dip2px(3.0F));
		// A radius of half the height gives semicircular ends; a height of 60 gives a radius of
		// 30. The layout params must already be set.
		setCornerRadius(getLayoutParams().height / 2);
	}
}
