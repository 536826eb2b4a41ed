/*
 * List slider that puts the app's framework CameraHost in place as its context before the base
 * class initializes.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.listview.LasqueListSlider;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

/**
 * 滑动列表
 */
public class ElderiaListSlider extends LasqueListSlider {
    public static final int layoutId = R.layout.mvc_view_widget_list_slider;

    public ElderiaListSlider(Context context) {
        super(context);
    }

    public ElderiaListSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaListSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // This is assigned before super.initView, so the base setup already runs with the
        // framework context.
        this.context = AppContext.getFramework();
        super.initView();
    }
}
