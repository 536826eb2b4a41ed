/*
 * Relative layout base that adds resource-string formatting and, in loadView, swaps in the
 * application framework context before the inherited loading runs.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.elderia.android.app.AppContext;

public class ElderiaRelativeLayout extends LasqueRelativeLayout {
    public ElderiaRelativeLayout(Context context) {
        super(context);
    }

    public ElderiaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String formatResStr(int resId, Object... args) {
        // Formats the resource string with the given arguments; for example, a string "%1$d of
        // %2$d" with 2 and 5 gives "2 of 5".
        return String.format(getResString(resId), args);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void loadView() {
        // Set before super.loadView() so the inherited loading uses the framework context.
        this.context = AppContext.getFramework();
        super.loadView();
    }


}
