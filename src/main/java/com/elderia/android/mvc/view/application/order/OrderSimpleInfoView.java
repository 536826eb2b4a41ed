/*
 * Compact order summary of six text fields: order number, print process, book count, unit price,
 * shipping and total. setOrder fills them from an Order using string resource formats, with three
 * fields sharing the same currency format. loadView must have run before setOrder is called.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 精简订单
 *
 */
public class OrderSimpleInfoView extends ElderiaRelativeLayout {

    public static final int layoutId = R.layout.mvc_view_application_order_simple_info;

    /**
     * Last order passed to setOrder, possibly null.
     */
    private Order order;
    private TextView numberView;
    private TextView processView;
    private TextView countView;
    private TextView amountView;
    private TextView transitView;
    private TextView totalView;

    public OrderSimpleInfoView(Context context) {
        super(context);
    }

    public OrderSimpleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSimpleInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();

        numberView = getViewById(R.id.numberText);
        processView = getViewById(R.id.processText);
        countView = getViewById(R.id.countText);
        amountView = getViewById(R.id.amountText);
        transitView = getViewById(R.id.transitText);
        totalView = getViewById(R.id.totalText);
    }

    /**
     * 设置订单信息
     *
     * @param order
     *            the order to set
     */
    public void setOrder(Order order) {
        this.order = order;

        // A null order leaves the texts showing the previously set order.
        if (this.order != null) {
            numberView.setText(formatResStr(R.string.order_info_sn, this.order.orderSn));

            processView.setText(formatResStr(R.string.order_info_process, this.order
                    .getPrintTypeName()));

            // Concatenating with an empty string turns the count into text, so 3 becomes "3" and
            // setText receives a string rather than reading the number as a resource id.
            countView.setText("" + this.order.bookNum);

            amountView.setText(formatResStr(R.string.rmb_amount, this.order.getUnitPrice()));

            transitView.setText(formatResStr(R.string.rmb_amount, this.order.shipAmount));

            totalView.setText(formatResStr(R.string.rmb_amount, this.order.orderAmount));
        }
    }

}
