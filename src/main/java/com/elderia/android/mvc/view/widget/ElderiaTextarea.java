/*
 * Multi-line input whose context is replaced by the app-wide framework host before the base class
 * initializes.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.LasqueTextarea;
import com.elderia.android.app.AppContext;

/**
 * 多行输入框：构造函数重写，绑定context
 */
public class ElderiaTextarea extends LasqueTextarea {
    public ElderiaTextarea(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public ElderiaTextarea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaTextarea(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Assigned first so that base initialization already sees the framework host.
        context = AppContext.getFramework();
        super.initView();
    }
}
