/*
 * Linear layout base whose loadView replaces the inherited context with the application framework
 * context before inherited loading; the constructors and initView only delegate.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.LasqueLinearLayout;
import com.elderia.android.app.AppContext;

public class ElderiaLinearLayout extends LasqueLinearLayout {

    public ElderiaLinearLayout(Context context) {
        super(context);
    }

    public ElderiaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void loadView() {
        // Set first so super.loadView() works with the framework context instead of the one given
        // to the constructor.
        this.context = AppContext.getFramework();
        super.loadView();
    }
}
