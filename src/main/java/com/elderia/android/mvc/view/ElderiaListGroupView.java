/*
 * Grouped list base that switches to the application framework context and selects the shared
 * table footer layout before the inherited setup runs.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupHeaderViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListGroupView;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

abstract public class ElderiaListGroupView<T, V extends View & LasqueListCellViewInterface<T>, M, N extends View & LasqueListGroupHeaderViewInterface<M>>
        extends LasqueListGroupView<T, V, M, N> {

    public ElderiaListGroupView(Context context) {
        super(context);
    }

    public ElderiaListGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaListGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // Both values are set before super.initView() so the inherited setup works with the
        // framework context and this footer layout id.
        this.context = AppContext.getFramework();
        setTotalFooterViewId(R.layout.mvc_view_widget_table_footer_view);
        super.initView();
    }
}
