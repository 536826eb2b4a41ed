package com.elderia.android.common.mvc.model.type;

import com.elderia.android.R;
import com.elderia.android.mvc.view.common.EmptyType;

/**
 * 订单总览.
 */
public enum OrderSummaryType {
	/** 等待付款订单. */
	PAYMENT(0, R.string.order_summary_type_payment, R.string.order_state_payment, 
			R.drawable.order_menu_orders_payment, R.color.order_menu_type_payment, EmptyType.TypePendingPayment), 
	
	/** 待发货订单. */
	PROCESS(1, R.string.order_summary_type_process, R.string.order_state_process, 
			R.drawable.order_menu_orders_process, R.color.order_menu_type_process, EmptyType.TypeToBeShipped), 
	
	/** 已发货订单. */
	SHIP(2, R.string.order_summary_type_ship, R.string.order_state_ship, 
			R.drawable.order_menu_orders_ship, R.color.order_menu_type_ship, EmptyType.TypeTransit), 
	
	/** 历史订单. */
	HISTORY(3, R.string.order_summary_type_history, R.string.order_state_history, 
			0, 0, EmptyType.TypeHistory);

	/** The index. */
	private int index;
	
	/** The title res id. */
	private int titleResId;

	private int stateResId;
	
	/** The color res id. */
	private int colorResId;

	/** The icon res id. */
	private int iconResId;
	
	/** The empty type. */
	private EmptyType emptyType;

	/**
	 * Instantiates a new order summary type.
	 * 
	 * @param index
	 *            the index
	 * @param titleResId
	 *            the title res id
	 * @param stateResId
	 *            the state res id
	 * @param iconResId
	 *            the icon res id
	 * @param colorResId
	 *            the color res id
	 * @param emptyType
	 *            the empty type
	 */
	OrderSummaryType(int index, int titleResId, int stateResId, int iconResId, int colorResId, EmptyType emptyType) {
		this.index = index;
		this.iconResId = iconResId;
		this.colorResId = colorResId;
		this.titleResId = titleResId;
		this.emptyType = emptyType;
		this.stateResId = stateResId;
	}


	/**
	 * Gets the titleResId.
	 *
	 * @return the titleResId
	 */
	public final int getTitleResId() {
		return titleResId;
	}

	/**
	 * Gets the stateResId.
	 *
	 * @return the stateResId
	 */
	public final int getStateResId() {
		return stateResId;
	}

	public final int getIconResId() {
		return iconResId;
	}
	
	/**
	 * @return the colorResId
	 */
	public final int getColorResId() {
		return colorResId;
	}


	/**
	 * Gets the emptyType.
	 *
	 * @return the emptyType
	 */
	public final EmptyType getEmptyType() {
		return emptyType;
	}
}
