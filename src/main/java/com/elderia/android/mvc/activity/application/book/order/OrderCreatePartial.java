/*
 * Builds and refreshes the order form inside OrderCreateFragment, reading and changing that
 * fragment's order and orderService directly through a back-reference. loadView binds the widgets,
 * viewDidLoad sets the labels and the counter, and refreshOrderData redraws the header, the price
 * lines, the total and the address from an Order. Taps on the print-type, shipping and address
 * controls push selection screens that get the shared Order and the fragment as their origin.
 * Counter taps change bookNum and redraw at once.
 */
package com.elderia.android.mvc.activity.application.book.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.mvc.activity.application.book.order.booktech.BookTechListFragment;
import com.elderia.android.mvc.activity.application.book.order.delivery.CreateAndSetDeliveryFragment;
import com.elderia.android.mvc.activity.application.book.order.delivery.DeliveryListFragment;
import com.elderia.android.mvc.activity.application.book.order.express.ExpressListFragment;
import com.elderia.android.mvc.view.application.book.order.DeliverySeletedView;
import com.elderia.android.mvc.view.application.book.order.OrderCounterButton;
import com.elderia.android.mvc.view.application.book.order.OrderRightTextButton;
import com.elderia.android.mvc.view.application.order.OrderDetailHeaderView;

/**
 * 创建订单页面部件
 *
 */
public class OrderCreatePartial extends ElderiaFragmentPartial implements View.OnClickListener , DeliverySeletedView.DeliveryButtonListener, OrderCounterButton.OnCounterClickDelegate {
	/** 上级界面 **/
	private OrderCreateFragment fragment3;
	
	/**
	 * The typed back-reference lets this class reach the fragment's package-visible order and
	 * orderService fields; onDestroyView clears it.
	 */
	public OrderCreatePartial(OrderCreateFragment fragment){
		super(fragment);
		this.fragment3 = fragment;
	}
	
	/**
	 * 订单头部（包含商品展示区域）
	 */
	private OrderDetailHeaderView headerView;

	/** 印刷技术 **/
	private OrderRightTextButton techButton;
	
	/** 运输范围 **/
	private OrderRightTextButton expressButton;
	
	/** 总价栏目 **/
	private TextView totalPriceText;
	
	/** 数量按钮 **/
	private OrderCounterButton counterButton;
	
	/** 收货地址 **/
	private DeliverySeletedView deliveryView;
	
	/**
	 * deliveryView is not looked up here; refreshOrderData finds it again on each refresh.
	 */
	@Override
	public void loadView(ViewGroup viewGroup) {
		super.loadView(viewGroup);
		
		headerView = (OrderDetailHeaderView) getViewById(R.id.headerView);
		
		techButton = (OrderRightTextButton) getViewById(R.id.bookTechBtn);
		techButton.setOnClickListener(this);
		
		expressButton = (OrderRightTextButton) getViewById(R.id.bookExpressBtn);
		expressButton.setOnClickListener(this);
		
		totalPriceText = (TextView) getViewById(R.id.totalPrice);
		
		// The counter's delegate and starting value are set in viewDidLoad, not here.
		counterButton = (OrderCounterButton) getViewById(R.id.conunterBtn);
	}
	
	@Override
	public void onAddButtonClick(Address address) {
		// Opens the modal address-creation screen, the same one the fragment's alert confirm
		// opens.
		CreateAndSetDeliveryFragment createFragment = new CreateAndSetDeliveryFragment();
		
		createFragment.setOrder(fragment3.order);
		createFragment.setOriginFragment(fragment3);
		
		pushModalNavigationActivity(createFragment);
	}

	@Override
	public void onClick(View v) {
		if (LasqueViewHelper.isFastDoubleClick())return;
		
		switch (v.getId()) {
		case R.id.bookTechBtn:
			
			// 确认书籍制作技术
			BookTechListFragment techFragment = new BookTechListFragment();
			
			// The list gets the print types the service loaded. A row tap there writes the choice
			// into this order and refreshes the fragment with code 7.
			techFragment.setOrder(fragment3.order, fragment3.orderService.printTypes);
			
			techFragment.setOriginFragment(fragment3);
			
			pushFragment(techFragment);
			
			break;
		case R.id.bookExpressBtn:
			
			// 确认书籍运送区域
			ExpressListFragment expressFragment = new ExpressListFragment();
			
			// Shipping options also come from the fragment's service, and the selection screen
			// edits the same order.
			expressFragment.setModel(fragment3.order, fragment3.orderService.shippingInfos);
			
			expressFragment.setOriginFragment(fragment3);
			
			pushFragment(expressFragment);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCountAddClick() {
		// Example: going from 1 to 2 passes the check and re-enables the reduce button.
		fragment3.order.bookNum++;
		if(fragment3.order.bookNum > 1){
			counterButton.setCountReduceButtonEnabled(true);
		}
		LogUtil.logInfo("%s", fragment3.order.bookNum);
		counterButton.setCounter(fragment3.order.bookNum);
		
		// 刷新页面
		refreshOrderData(fragment3.order);
	}

	
	@Override
	public void onCountReduceClick() {
		// Example: going from 2 to 1 meets the check and disables the reduce button again.
		fragment3.order.bookNum--;
		LogUtil.logInfo("%s", fragment3.order.bookNum);
		if(fragment3.order.bookNum <= 1){
			counterButton.setCountReduceButtonEnabled(false);
		}
		
		counterButton.setCounter(fragment3.order.bookNum);
		
		// 刷新页面
		refreshOrderData(fragment3.order);
	}
	
	@Override
	public void onDestroyView() {
		// The back-reference to the fragment is dropped before base teardown.
		fragment3 = null;
		
		super.onDestroyView();
	}
	
	@Override
	public void onEditButtonClick(Address address) {
		
		
		// 转到地址列表页面
		DeliveryListFragment listFragment = new DeliveryListFragment();
		
		listFragment.setOrder(fragment3.order);
		
		listFragment.setOriginFragment(fragment3);
		
		pushFragment(listFragment);
	}
	
	/**
	 * 刷新界面数据
	 */
	public void refreshOrderData(Order order){
		// The header is given the order and then reloads its own content.
		headerView.setOrder(order);
		headerView.viewDidLoad();
		
		// 刷新书籍制作技术、运送范围
		String printTypeText = String.format("%s %s元", order.printType.name, order.getPrice());
		// The price in the print-type line is order.getPrice(), not a field of the print type.
		techButton.setRightText(printTypeText);
		// The shipping line shows the selected option's shippingName and shipAmount, in the same
		// "name price元" format.
		String shippingInfoText = String.format("%s %s元", order.shippingInfo.shippingName, order.shippingInfo.shipAmount);
		expressButton.setRightText(shippingInfoText);
		
		// The total comes from order.getPrintTotal() with the 元 suffix.
		totalPriceText.setText(order.getPrintTotal()+"元");
		
		// The delivery view is looked up and its listener attached on every refresh, and it is
		// given shipTo even while that is still null.
		deliveryView = (DeliverySeletedView) getViewById(R.id.delivery);
    	deliveryView.setDelivery(order.shipTo);
    	deliveryView.setButtonListener(this);
	}
	
	@Override
	public void viewDidLoad(ViewGroup viewGroup) {
		super.viewDidLoad(viewGroup);
		
		// Labels for the two selection rows come from string resources.
		techButton.setButton(R.string.order_create_amount, true);
		
		expressButton.setButton(R.string.order_create_transit, true);
		
		counterButton.setDelegate(this);
		// The counter starts at the order's bookNum, and the reduce button starts disabled
		// whatever that value is.
		counterButton.setCounter(fragment3.order.bookNum);
		counterButton.setCountReduceButtonEnabled(false);
	}
}
