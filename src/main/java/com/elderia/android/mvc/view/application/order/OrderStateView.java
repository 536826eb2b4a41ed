/*
 * Shows an order's state as a caption plus up to two action buttons, and forwards button taps to
 * one listener. After loadView looks up the views and hides both buttons, setType uses the order
 * type to pick the state caption and the buttons to show. It goes through a lazily built table
 * that turns enum ordinals into case numbers 1 to 4. Taps on either button reach onClick, which
 * drops rapid repeats and calls the matching listener method.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class OrderStateView extends ElderiaRelativeLayout implements
        View.OnClickListener {
    public final static int layoutId = R.layout.mvc_view_application_order_state_view;

    private TextView stateLabel;
    private LasqueButton leftButton;
    private LasqueButton rightButton;
    private OrderSummaryType orderStateType;
    private OrderStateButtonListener buttonListener;

    /**
     * Receives taps on the two buttons; what each button means depends on the type last passed to
     * setType.
     */
    public interface OrderStateButtonListener {
        public void onLeftButtonClick(View view);

        public void onRightButtonClick(View view);
    }

    /**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     */
    public OrderStateView(Context context) {
        super(context);
    }

    /**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
    public OrderStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param defStyle
     *            类型
     */
    public OrderStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static void setButtonVisible(LasqueButton button, boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by all instances; stays null until getStateIndexMap first runs.
     */
    private static int[] orderStateIndexMap;

    /**
     * Builds an array indexed by ordinal in which PAYMENT, PROCESS, SHIP and HISTORY hold 1 to 4
     * and every other constant holds 0, which lands in setType's default case. A NoSuchFieldError
     * while reading a constant leaves its slot at 0 instead of failing. The array is assigned to
     * the static field only after it is filled, and later calls reuse it.
     */
    private static int[] getStateIndexMap() {
        if (orderStateIndexMap == null) {
            int[] orderStateIndexMap_ = new int[OrderSummaryType.values().length];
            try {
                orderStateIndexMap_[OrderSummaryType.PAYMENT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                orderStateIndexMap_[OrderSummaryType.PROCESS.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                orderStateIndexMap_[OrderSummaryType.SHIP.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                orderStateIndexMap_[OrderSummaryType.HISTORY.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            orderStateIndexMap = orderStateIndexMap_;
        }
        return orderStateIndexMap;
    }

    @Override
    public void loadView() {
        super.loadView();
        stateLabel = (TextView) getViewById(R.id.stateText);

        leftButton = (LasqueButton) getViewById(R.id.leftButton);
        // Both buttons start hidden; setType only ever makes them visible, so their starting state
        // comes from this step.
        setButtonVisible(leftButton, false);

        rightButton = (LasqueButton) getViewById(R.id.rightButton);
        setButtonVisible(rightButton, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any listener call.
        if (LasqueViewHelper.isFastDoubleClick())
            return;
        // Ids other than the two buttons are ignored; setOrderStateButtonListener is expected to
        // have been called before a button can be tapped.
        switch (view.getId()) {
        case R.id.leftButton:
            buttonListener.onLeftButtonClick(view);
            break;
        case R.id.rightButton:
            buttonListener.onRightButtonClick(view);
            break;
        }
    }

    public void setOrderStateButtonListener(OrderStateButtonListener listener) {
        buttonListener = listener;
    }

    /**
     * Needs loadView to have run, since it uses the label and buttons directly. Example: SHIP maps
     * to 3, so the caption uses the ship state text and only the right button appears, labeled
     * order_button_got; PROCESS maps to 2 and shows no buttons.
     */
    public void setType(OrderSummaryType type) {
        orderStateType = type;
        String state = null;
        switch (getStateIndexMap()[orderStateType.ordinal()]) {
        case 1:
            // The payment state shows both buttons, cancel on the left and pay on the right, each
            // routed back through onClick.
            state = getResString(R.string.order_state_payment);
            leftButton.setText(R.string.order_button_cancel);
            leftButton.setOnClickListener(this);
            setButtonVisible(leftButton, true);
            rightButton.setText(R.string.order_button_pay);
            rightButton.setOnClickListener(this);
            setButtonVisible(rightButton, true);
            break;
        case 2:
            state = getResString(R.string.order_state_process);
            break;
        case 3:
            state = getResString(R.string.order_state_ship);
            rightButton.setText(R.string.order_button_got);
            rightButton.setOnClickListener(this);
            setButtonVisible(rightButton, true);
            break;
        case 4:
            state = getResString(R.string.order_state_history);
            rightButton.setText(R.string.order_summary_type_history_share);
            rightButton.setOnClickListener(this);
            setButtonVisible(rightButton, true);
            break;
        default:
            break;
        }
        // The state text is placed into the order_state format string; for a type outside the four
        // cases, state is still null here.
        stateLabel.setText(formatResStr(R.string.order_state, state));
    }
}
