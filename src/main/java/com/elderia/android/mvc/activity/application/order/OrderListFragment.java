/*
 * Lists the user's orders of one summary type and handles the actions offered from each row or
 * from the detail screen. viewDidLoad creates an order service for the type and gives it to the
 * table, together with an empty-state view; this fragment serves as both the tap delegate and the
 * button listener. Cancel and received actions ask for confirmation first, then post a request
 * whose shared callback reloads the list and notifies the origin fragment. Pay and detail open
 * modal screens that have this fragment as their origin.
 */
package com.elderia.android.mvc.activity.application.order;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.common.mvc.model.type.OrderSummaryType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.application.book.print.StoryBookPrintPreviewFragment;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial;
import com.elderia.android.mvc.view.application.order.OrderCellView;
import com.elderia.android.mvc.view.application.order.OrdersTableView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.service.list.OrderService;

public class OrderListFragment extends ElderiaFragment
implements LasqueViewHelper.AlertDelegate, LasqueListView.OnListViewItemClickDelegate<Order, OrderCellView>, OrderCellView.OrderButtonListener
{
	public static final int layoutId = R.layout.application_order_list_fragment;

	/**
	 * Must be set through setType before the view loads: loadView reads the title from it, and
	 * viewDidLoad reads the empty type from it.
	 */
	private OrderSummaryType orderType;

	private OrdersTableView ordersTable;
	private EmptyFullView emptyView;
	private ShareFragmentPartial sharePartial;
	OrderService service;
	/**
	 * Order awaiting confirmation. It is set when a cancel or received prompt opens and cleared
	 * once its request is sent, so a second confirm sends nothing.
	 */
	Order selectedOrder;

	/**
	 * Shared by the cancel and received requests: on success it reloads the list and calls
	 * refreshOriginFragment with 1.
	 */
	ApiResponse callback = new ApiResponse()
	{
		@Override
		public void ok(ApiResponse configData)
		{
			service.refresh(false);
			OrderListFragment.this.refreshOriginFragment(1);
		}
	};

	public OrderListFragment()
	{
		setRootViewLayoutId(layoutId);
	}

	protected void cancelOrder()
	{
		if (this.selectedOrder != null)
		{
			this.hubShow(R.string.api_requesting);
			UserManager.instance.postRequest("/order/delete", new ApiParams("id", this.selectedOrder.orderId), true, this.callback);
			// Cleared right after posting, so a repeated confirm cannot send the delete twice.
			this.selectedOrder = null;
		}
	}

	@Override
	protected void loadView(ViewGroup mainViewGroup)
	{
		this.setTitle(this.orderType.getTitleResId());

		this.ordersTable = this.getViewById(R.id.tableView);

		this.sharePartial = new ShareFragmentPartial(this);
		this.sharePartial.loadView(mainViewGroup);
	}

	@Override
	public void onAlertConfirm(AlertDialog dialog)
	{
	}

	@Override
	public void onCancel(Order order)
	{
		this.selectedOrder = order;
		LasqueViewHelper.alert(new LasqueViewHelper.AlertDelegate()
		{
			@Override
			public void onAlertConfirm(AlertDialog dialog)
			{
				OrderListFragment.this.cancelOrder();
			}
		}, this.getActivity(), "提示", "取消订单", "取消", "取消订单");
	}

	@Override
	protected void onFragmentAnimationEnd(final boolean appearing, final boolean dbinit)
	{
		if (appearing && !dbinit)
		{
			this.service.refresh(false);
		}
	}

	@Override
	public void onGot(Order order)
	{
		this.selectedOrder = order;
		LasqueViewHelper.alert(new LasqueViewHelper.AlertDelegate()
		{
			@Override
			public void onAlertConfirm(AlertDialog dialog)
			{
				if (selectedOrder != null)
				{
					hubShow(R.string.api_requesting);
					// Posts the order id with type 2 to the status endpoint, then clears the
					// selection the same way cancelOrder does.
					UserManager.instance.postRequest("/order/status", new ApiParams("id", selectedOrder.orderId, "type", 2), true, callback);
					selectedOrder = null;
				}
			}
		}, this.getActivity(), "提示", "确定收货", "取消", "确定收货");
	}

	@Override
	public void onListViewItemClick(Order model, OrderCellView cell)
	{
		OrderDetailFragment fragment = new OrderDetailFragment();
		// The detail screen gets this fragment as its origin and as its button listener, so its
		// pay, cancel and received buttons run the handlers in this class.
		fragment.setOriginFragment(OrderListFragment.this);
		fragment.setOrder(model);
		fragment.setOrderType(this.orderType);
		fragment.setOrderButtonListener(this);
		this.presentModalNavigationActivity(fragment);
	}

	@Override
	public void onPay(Order order)
	{
		OrderPayWebFragment fragment = new OrderPayWebFragment();
		fragment.setOriginFragment(this);
		fragment.setUrl(order.getAlipayWapUrl());
		this.presentModalNavigationActivity(fragment);
	}

	@Override
	public void onRefreshData(int type)
	{
		// Type 0 does nothing. Any other type reloads the list and passes 1 to the origin, and
		// type 999 first shows the pay-success alert. For example, type 999 shows the alert and
		// then refreshes, while type 1 only refreshes.
		if (type != 0)
		{
			if (type == 999)
			{
				LasqueViewHelper.alert(this, this.getActivity(), "提示", this.getResString(R.string.order_pay_succed), "我明白了", null);
			}
			this.service.refresh(false);
			this.refreshOriginFragment(1);
		}
	}

	@Override
	public void onShare(Order order)
	{
		ShareContent<Order> content = new ShareContent<Order>(order);
		this.sharePartial.showActionSheet(content, true, false, false, null);
	}

	@Override
	public void onShowPreview(Order order)
	{
		StoryBookPrintPreviewFragment fragment = new StoryBookPrintPreviewFragment();
		// The preview gets this fragment's own origin rather than this fragment.
		fragment.setOriginFragment(getOriginFragment());
		fragment.setOrder(order);
		fragment.setShowRightButton(false);
		this.pushModalNavigationActivity(fragment);
	}

	public void setType(OrderSummaryType orderType)
	{
		this.orderType = orderType;
	}

	@Override
	protected void viewDidLoad(ViewGroup mainViewGroup)
	{
		this.service = new OrderService();
		this.service.setSummaryType(this.orderType);
		this.ordersTable.setType(this.orderType);
		this.ordersTable.setService(service);
		this.ordersTable.setOrderButtonListener(this);
		this.ordersTable.setItemClickDelegate(this);

		// The empty view is inflated into the table and given the type's empty style. It is sized
		// to the table after the table has loaded.
		this.emptyView = (EmptyFullView) this.context.inflate(R.layout.mvc_view_common_empty_full_view, ordersTable);
		this.emptyView.setEmptyType(this.orderType.getEmptyType());
		this.ordersTable.setEmptyView(emptyView);
		this.ordersTable.viewDidLoad();
		this.emptyView.fillFull(new CameraSize(this.ordersTable));

		this.hubShow(R.string.request_loading);
	}
}
