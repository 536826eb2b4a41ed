/*
 * Text field that takes the app-wide framework host as its context, and hides the clear icon
 * whenever the field is disabled.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.LasqueTextField;
import com.elderia.android.app.AppContext;

/**
 * 输入框：构造函数重写，绑定context
 */
public class ElderiaTextField extends LasqueTextField {
    public ElderiaTextField(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ElderiaTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaTextField(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The framework host replaces the context before base initialization, so anything set up
        // there uses it.
        context = AppContext.getFramework();
        super.initView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            // The clear icon is hidden when the field is disabled, but enabling the field does not
            // show it again.
            setClearIconVisible(false);
        }
        super.setEnabled(enabled);
    }
}
