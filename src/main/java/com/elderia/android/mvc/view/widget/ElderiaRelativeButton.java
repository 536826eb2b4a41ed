/*
 * Relative-layout button that puts the app's framework CameraHost in place as its context before
 * the base class initializes.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.button.LasqueRelativeButton;
import com.elderia.android.app.AppContext;

/**
 * 按钮布局
 */
public class ElderiaRelativeButton extends LasqueRelativeButton {

    public ElderiaRelativeButton(Context context) {
        super(context);
    }

    public ElderiaRelativeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaRelativeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // This is assigned before super.initView, so the base setup runs with the framework
        // context.
        this.context = AppContext.getFramework();
        super.initView();
    }
}
