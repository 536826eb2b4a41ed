/*
 * List cell for one order, made of a cover thumbnail, a compact order summary and a state bar
 * whose buttons depend on the order type. Taps on the thumbnail and on the state bar's left and
 * right buttons become OrderButtonListener calls that carry the bound order. setType and
 * setOrderButtonListener must be called before the model is bound and before any tap, since
 * bindModel reads the type and the click handlers call the listener directly.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 订单列表单元
 *
 */
public class OrderCellView extends ElderiaListCellViewRelativeLayout<Order> implements
        View.OnClickListener, OrderStateView.OrderStateButtonListener {
    public static final int layoutId = R.layout.mvc_view_application_order_cell_view;

    /**
     * Callbacks that a list owner implements to act on an order from this cell; each receives the
     * cell's current model.
     */
    public static interface OrderButtonListener {
        /**
         * 显示订单封面预览图片
         *
         * @param order
         */
        void onShowPreview(Order order);

        /**
         * 取消订单
         *
         * @param order
         */
        void onCancel(Order order);

        /**
         * 去付款
         *
         * @param order
         */
        void onPay(Order order);

        /**
         * 确定收货
         *
         * @param order
         */
        void onGot(Order order);

        /**
         * 分享作品
         *
         * @param order
         */
        void onShare(Order order);
    }

    private ElderiaThumb avatarView;
    private OrderSimpleInfoView infoView;
    private OrderStateView stateView;
    private OrderButtonListener buttonListener;
    /**
     * Order category that decides which listener method each state button triggers; it is copied
     * into the state view when the model is bound.
     */
    private OrderSummaryType type;

    public OrderCellView(Context context) {
        super(context);
    }

    public OrderCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads model without a null check, so a model must be set before binding.
     */
    @Override
    protected void bindModel() {
        // 绑定头像
        avatarView.setImageUrlThumb(model.getBookName());
        avatarView.setOnClickListener(this);
        // 订单信息
        infoView.setOrder(model);
        // 订单状态
        stateView.setType(type);
        // The cell registers itself so onLeftButtonClick and onRightButtonClick receive the state
        // bar's taps.
        stateView.setOrderStateButtonListener(this);
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();
        avatarView = getViewById(R.id.avatar);
        // At density 2 the extra right padding below adds 80 px on top of the layout's own
        // padding.
        infoView = getViewById(R.id.info);
        // 右边需要额外位置以显示订单类型
        infoView
                .setPadding(infoView.getPaddingLeft(), infoView.getPaddingTop(), infoView
                        .getPaddingRight()
                        + context.dip2px(40.0F), infoView.getPaddingBottom());
        stateView = getViewById(R.id.state);
    }

    @Override
    public void onClick(View v) {
        if (LasqueViewHelper.isFastDoubleClick()) {
            return;
        }
        // Only the thumbnail id triggers an action; any other view reaching this handler is
        // ignored.
        switch (v.getId()) {
            case R.id.avatar:
                // 显示预览
                buttonListener.onShowPreview(model);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLeftButtonClick(View button) {
        // Only PAYMENT orders map the left button, to cancel; other types ignore it.
        switch (type) {
            case PAYMENT:
                // 取消
                buttonListener.onCancel(model);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRightButtonClick(View button) {
        // The right button's meaning depends on the type: PAYMENT pays, SHIP confirms receipt,
        // HISTORY shares, and any other type does nothing.
        switch (type) {
            case PAYMENT:
                // 支付
                buttonListener.onPay(model);
                break;
            case SHIP:
                // 收货
                buttonListener.onGot(model);
                break;
            case HISTORY:
                // 分享
                buttonListener.onShare(model);
                break;

            default:
                break;
        }
    }

    /**
     * 设置按钮点击监听
     *
     * @param buttonListener
     */
    public void setOrderButtonListener(OrderButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * 设置订单类型
     *
     * @param type
     *            the type to set
     */
    public void setType(OrderSummaryType type) {
        this.type = type;
    }

}
