/*
 * Flat list base that switches to the application framework context and the shared table footer
 * layout before the inherited setup runs; the three constructors only delegate.
 */
package com.elderia.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

abstract public class ElderiaListView<T, V extends View & LasqueListCellViewInterface<T>> extends LasqueListView<T, V> {
    //    实现默认声明函数
    public ElderiaListView(Context context) {
        super(context);
    }

    //    实现自定义参数声明函数
    public ElderiaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //    实现自定义参数声明函数
    public ElderiaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initView() {
        // Both values must be in place before super.initView(), so the inherited setup uses the
        // framework context and this footer layout id.
        this.context = AppContext.getFramework();
        setTotalFooterViewId(R.layout.mvc_view_widget_table_footer_view);
        super.initView();
    }
}
