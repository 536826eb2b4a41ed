/*
 * Renders one shipping option as a list row. bindModel writes the shipping name and amount into
 * the title, and the radio indicator stays hidden until the owning list calls selectedIcon. Reset
 * and destroy both hide the indicator again, so a reused row never carries a previous selection.
 */
package com.elderia.android.mvc.view.application.book.order.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShippingInfo;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

/**
 * 列表单元视图
 * 
 * 
 */
public class ExpressListCell extends ElderiaListCellViewRelativeLayout<ShippingInfo> {
    /**
     * Layout ID
     */
    public static final int layoutId = R.layout.mvc_view_application_order_express_list_cell;

    private TextView titleView;

    private View radioView;

    public ExpressListCell(Context context) {
        super(context);
    }

    public ExpressListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpressListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView() {
        super.loadView();
        radioView = getViewById(R.id.radio);
        titleView = (TextView) getViewById(R.id.title);
        // The indicator starts hidden; selectedIcon is the only method that shows it.
        showView(radioView, false);
    }

    @Override
    protected void bindModel() {
        // Joins name and amount with a single space; String.format prints a null field as "null".
        String status = String.format("%s %s", model.shippingName, model.shipAmount);
        titleView.setText(status);
    }

    public void selectedIcon() {
        showView(radioView, true);
    }

    @Override
    public void viewNeedRest() {
        // Hidden before the base reset so a recycled row starts out unselected.
        showView(radioView, false);
        super.viewNeedRest();
    }

    @Override
    public void viewWillDestory() {
        // Destroy runs the reset first, which also hides the indicator.
        viewNeedRest();
        super.viewWillDestory();
    }
}
