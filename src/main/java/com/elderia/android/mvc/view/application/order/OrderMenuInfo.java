/*
 * Right-hand panel of an order menu tile that wraps a compact order summary with 10 dp padding on
 * every side. Passing no order collapses the panel to zero width. A later non-null order leaves
 * the width as it is, for the caller to change.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 订单菜单信息view
 *
 */
public class OrderMenuInfo extends ElderiaRelativeLayout {

    public static final int layoutId = R.layout.mvc_view_application_order_menu_info;

    private OrderSimpleInfoView infoView;
    private Order order;

    public OrderMenuInfo(Context context) {
        super(context);
    }

    public OrderMenuInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderMenuInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();
        infoView = (OrderSimpleInfoView) getViewById(R.id.info);
        // At density 2, 10 dp is 20 px, applied on all four sides.
        int paddingDPI = context.dip2px(10.0F);
        infoView.setPadding(paddingDPI, paddingDPI, paddingDPI, paddingDPI);
    }

    /**
     * 设置订单数据
     *
     * @param order
     */
    public void setOrder(Order order) {
        if (order == null) {
            // 调整尺寸
            ViewGroup.LayoutParams orderInfoLayoutParams = this.getLayoutParams();
            // getLayoutParams must be non-null here, meaning the view already sits in a parent
            // layout.
            orderInfoLayoutParams.width = 0;
            this.setLayoutParams(orderInfoLayoutParams);
        }
        this.order = order;
        infoView.setOrder(this.order);
    }

}
