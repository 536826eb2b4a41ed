/*
 * Horizontal list base that swaps in the application-wide framework context before the inherited
 * view setup runs.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.widget.listview.LasqueHorizontalListView;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.elderia.android.app.AppContext;

abstract public class ElderiaHorizontalListView<T, V extends View & LasqueListCellViewInterface<T>> extends LasqueHorizontalListView<T, V> {
    public ElderiaHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // Assigned before super.initView() so the inherited setup sees the framework context
        // rather than the constructor's context.
        this.context = AppContext.getFramework();
        super.initView();
    }
}
