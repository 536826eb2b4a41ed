/*
 * Lists orders in cells of a fixed layout and hands each cell the shared order type and button
 * listener as it is bound. Both values are only stored by their setters and reach cells on later
 * binds.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class OrdersTableView extends ElderiaListServiceView<Order, OrderCellView> {
	private OrderCellView.OrderButtonListener buttonListener;
	private OrderSummaryType type;

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     */
	public OrdersTableView(Context context) {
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
	public OrdersTableView(Context context, AttributeSet attrs) {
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
	public OrdersTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		// The cell layout is chosen before the base initialization runs.
		this.setCellLayoutId(R.layout.mvc_view_application_order_cell_view);
		super.initView();
	}

	@Override
	public void listViewItemBind(int index, OrderCellView view, ViewGroup parent) {
		// Null values are skipped, so a cell keeps whatever type or listener it already had.
		if (type != null)
			view.setType(type);
		if (buttonListener != null)
			view.setOrderButtonListener(buttonListener);
	}

	public void setOrderButtonListener(OrderCellView.OrderButtonListener listener) {
		buttonListener = listener;
	}

	public void setType(OrderSummaryType type) {
		// Stores only; cells already bound keep their earlier type until they are bound again.
		this.type = type;
	}
}
