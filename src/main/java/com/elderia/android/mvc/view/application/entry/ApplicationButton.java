/*
 * A setting-style row button that adds one extra flag view, looked up from its layout when the
 * view loads and given a background resource on request.
 */
package com.elderia.android.mvc.view.application.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elderia.android.R;
import com.elderia.android.mvc.view.setting.SettingButton;

/**
 * 一行按钮
 *
 */
public class ApplicationButton extends SettingButton {
    public static final int layoutId = R.layout.mvc_view_application_entry_button;

    private View flagView;

    public ApplicationButton(Context context) {
        super(context);
    }

    public ApplicationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplicationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * 加载视图
	 */
	@Override
	public void loadView()
	{
		super.loadView();
		flagView = getViewById(R.id.flagView);
	}

	/**
	 * 设置标记背景
	 * 
	 * @param resId
	 */
	public void setFlagViewBg(int resId)
	{
		// Calls made before loadView, or on a layout without a flagView, are silently ignored
		// because the field is still null.
		if (flagView != null) flagView.setBackgroundResource(resId);
	}
}
