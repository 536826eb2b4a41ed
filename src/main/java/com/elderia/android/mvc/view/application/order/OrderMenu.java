/*
 * Order category tile whose left part shows the category icon and title and whose right part
 * previews an order from the summary. setType styles the tile. setOrderMenu then takes one of two
 * paths: with no order it stretches the icon area to the full screen width; otherwise it animates
 * both halves to half the screen width and shows the order, with its count in the title. The type
 * must be set before setOrderMenu, because both paths call updateViews, which reads it.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.anim.WidthAnimation;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.OrderSummary;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.mvc.view.widget.ElderiaRelativeButton;

/**
 * 订单菜单
 *
 */
public class OrderMenu extends ElderiaRelativeButton {

    public static final int layoutId = R.layout.mvc_view_application_order_menu;

    private RelativeLayout iconWrap;
    private OrderMenuInfo infoWrap;
    private View iconView;
    private TextView titleView;

    private OrderSummaryType type;
    /**
     * Summary last passed to setOrderMenu; a null value, or one without an order, counts as empty.
     */
    private OrderSummary orderMenuModel;

    public OrderMenu(Context context) {
        super(context);
    }

    public OrderMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取订单摘要类型
     *
     * @return the type
     */
    public OrderSummaryType getType() {
        return type;
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();

        iconWrap = getViewById(R.id.iconWrap);
        infoWrap = (OrderMenuInfo) getViewById(R.id.infoWrap);
        iconView = getViewById(R.id.iconView);
        titleView = getViewById(R.id.titleView);
    }

    private void updateViews() {
        setBackgroundResource(type.getColorResId());
        iconView.setBackgroundResource(type.getIconResId());
        titleView.setText(type.getTitleResId());
    }

    /**
     * 设置菜单数据
     *
     * @param model
     */
    public void setOrderMenu(OrderSummary model) {
        this.orderMenuModel = model;
        CameraSize cameraSize = context.getScreenSize();
        // Re-setting the title from the type first keeps the count from piling up across calls; a
        // title T becomes T (3) rather than T (2) (3).
        updateViews();

        if (this.orderMenuModel == null || this.orderMenuModel.order == null) {
            // 没有数据
            infoWrap.setOrder(null);
            // 调整尺寸
            ViewGroup.LayoutParams iconWrapLayoutParams = iconWrap.getLayoutParams();
            // With no order the icon area takes the whole screen width, and OrderMenuInfo
            // collapses itself to width 0.
            iconWrapLayoutParams.width = cameraSize.width;
            iconWrap.setLayoutParams(iconWrapLayoutParams);
            return;
        }

        // 显示订单个数
        titleView.setText(String.format("%s (%s)", titleView.getText(), orderMenuModel.count));

        // 调整宽度
        int halfWidth = cameraSize.width / 2;

        // 调整左侧图标
        startIconAnimation(iconWrap, halfWidth, 500);

        // 设置订单
        infoWrap.setOrder(this.orderMenuModel.order);

        // 显示右边
        startIconAnimation(infoWrap, halfWidth, 500);

    }

    /**
     * Animates the view's width to the given value over a fixed 500 ms.
     */
    private static void startIconAnimation(View sender, int width, long durition) {
        // 显示了执行动画
        WidthAnimation animation = new WidthAnimation(sender, width);
        animation.setDuration(500L);
        animation.setInterpolator(new AnimationInterpolator());

        // 开始动画
        sender.startAnimation(animation);
    }

    /**
     * 设置订单摘要类型
     *
     * @param type
     *            the type to set
     */
    public void setType(OrderSummaryType type) {
        this.type = type;
        // Restyles immediately, so loadView must have run before this is called.
        updateViews();
    }
}
