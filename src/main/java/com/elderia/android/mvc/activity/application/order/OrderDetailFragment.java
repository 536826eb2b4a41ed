/*
 * Shows one order's details and two action buttons whose meaning depends on the order's summary
 * type. Before the view loads, the caller must supply the order, its summary type and a button
 * listener. viewDidLoad fills the labels and cells from the order, then relabels or hides the
 * buttons for each type. onClick passes pay, cancel or received actions to the listener and then
 * closes this screen through the cancel navigation; in HISTORY the first button instead opens a
 * share sheet and leaves the screen open.
 */
package com.elderia.android.mvc.activity.application.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial;
import com.elderia.android.mvc.view.application.book.order.DeliverySeletedView;
import com.elderia.android.mvc.view.application.order.OrderCellView;
import com.elderia.android.mvc.view.application.order.OrderDetailCellView;
import com.elderia.android.mvc.view.application.order.OrderDetailHeaderView;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

public class OrderDetailFragment extends ElderiaFragment implements View.OnClickListener
{
	public static final int layoutId = R.layout.application_order_detail_fragment;

	private Order order;
	private OrderSummaryType orderType;
	/**
	 * Receives the pay, cancel and received actions. It must be set before any click in PAYMENT or
	 * SHIP, because those branches call it directly.
	 */
	private OrderCellView.OrderButtonListener buttonListener;
	private ShareFragmentPartial sharePartial;

	private TextView orderIdView;
	private TextView orderTypeView;
	private OrderDetailHeaderView headerView;
	private OrderDetailCellView techCell;
	private OrderDetailCellView countCell;
	private OrderDetailCellView expressCell;
	private OrderDetailCellView totalCell;
	private DeliverySeletedView deliveryView;
	private LasqueButton payButton;
	private LasqueButton cancelButton;

	public OrderDetailFragment()
	{
		setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainViewGroup)
	{
		super.loadView(mainViewGroup);
		this.headerView = this.getViewById(R.id.headerView);
		this.orderIdView = this.getViewById(R.id.orderId);
		this.orderTypeView = this.getViewById(R.id.orderType);
		this.techCell = this.getViewById(R.id.bookTech);
		this.countCell = this.getViewById(R.id.count);
		this.expressCell = this.getViewById(R.id.bookExpress);
		this.totalCell = this.getViewById(R.id.totalPrice);
		this.deliveryView = this.getViewById(R.id.delivery);
		this.payButton = this.getViewById(R.id.payOrderBtn);
		this.payButton.setOnClickListener(this);
		this.cancelButton = this.getViewById(R.id.cancelOrderBtn);
		this.cancelButton.setOnClickListener(this);

		this.sharePartial = new ShareFragmentPartial(this);
		this.sharePartial.loadView(mainViewGroup);
	}

	@Override
	public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
	{
		// The left button is labelled cancel, so pressing it dismisses the screen through the
		// cancel action.
		this.navigatorBarCancelAction(navButton);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);

		this.setNavLeftButton(this.getResString(R.string.cancel), ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
	}

	@Override
	public void onClick(View view)
	{
		// orderType must be set, because a switch on a null enum throws. Both buttons share this
		// listener, so each branch checks which view id was tapped.
		switch (this.orderType)
		{
			// In PAYMENT the first button pays and the second cancels the order; viewDidLoad
			// leaves both buttons unchanged for this type.
			case PAYMENT:
				if (view.getId() == R.id.payOrderBtn)
				{
					this.buttonListener.onPay(this.order);
				}
				if (view.getId() == R.id.cancelOrderBtn)
				{
					this.buttonListener.onCancel(this.order);
				}
			break;
			// In SHIP the first button was relabelled as received, so a tap reports the order as
			// got.
			case SHIP:
				if (view.getId() == R.id.payOrderBtn)
				{
					this.buttonListener.onGot(this.order);
				}
			break;
			case HISTORY:
				if (view.getId() == R.id.payOrderBtn)
				{
					ShareContent<Order> content = new ShareContent<Order>(this.order);
					this.sharePartial.showActionSheet(content, true, false, false, null);
					// Returning here keeps the detail screen open behind the share sheet.
					return;
				}
			break;
		}

		// Every path except the HISTORY share ends by dismissing this screen through the left
		// action, passing no button.
		this.navigatorBarLeftAction(null);
	}

	public void setOrder(Order order)
	{
		this.order = order;
	}

	public void setOrderButtonListener(OrderCellView.OrderButtonListener buttonListener)
	{
		this.buttonListener = buttonListener;
	}

	public void setOrderType(OrderSummaryType orderType)
	{
		this.orderType = orderType;
	}

	@Override
	protected void viewDidLoad(ViewGroup mainViewGroup)
	{
		super.viewDidLoad(mainViewGroup);
		// order must already be set, because its serial number, prices, quantity, shipping amount
		// and address are read here.
		this.orderIdView.setText(this.formatResStr(R.string.order_info_sn, this.order.orderSn));
		this.orderTypeView.setText(this.formatResStr(R.string.order_state, this.getResString(this.orderType.getStateResId())));
		this.headerView.setOrder(this.order);
		this.headerView.viewDidLoad();
		// Each amount is the String.valueOf text of its value with the 元 unit appended directly,
		// with no space between them.
		this.techCell.setCellView(R.string.order_create_amount, String.valueOf(this.order.getUnitPrice()) + "元");
		this.countCell.setCellView(R.string.order_create_count, String.valueOf(this.order.bookNum));
		this.expressCell.setCellView(R.string.order_create_transit, String.valueOf(this.order.shippingInfo.shipAmount) + "元");
		this.totalCell.setCellView(R.string.order_create_total, String.valueOf(this.order.getGoodsTotal()) + "元");
		this.deliveryView.setDelivery(this.order.shipTo);
		this.deliveryView.setButton(false);

		// Types not listed here, including PAYMENT, keep both buttons as the layout defines them.
		switch (this.orderType)
		{
			// PROCESS offers no actions, so both buttons are removed from the layout.
			case PROCESS:
				this.payButton.setVisibility(View.GONE);
				this.cancelButton.setVisibility(View.GONE);
			break;
			case SHIP:
				this.payButton.setText(R.string.order_button_got);
				this.cancelButton.setVisibility(View.GONE);
			break;
			case HISTORY:
				this.payButton.setText(R.string.order_summary_type_history_share);
				this.cancelButton.setVisibility(View.GONE);
			break;
		}
	}
}
