/*
 * Drives the order-creation screen. The caller sets an Order through setModel, and viewDidLoad
 * starts an OrderMainService for that order's skin. On success, the service's callback picks the
 * first print type, the first shipping option and, if addresses exist, the first address, and then
 * has the partial redraw the form. OrderCreatePartial owns the form widgets and pushes the
 * selection screens, which get this same Order and this fragment as their origin. Submitting posts
 * the order parameters to "/order/create", keeps the order the server returns and closes the
 * screen. When no address is set, an alert offers to open the address-creation screen.
 */
package com.elderia.android.mvc.activity.application.book.order;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.mvc.activity.application.book.StoryBookDetailFragment;
import com.elderia.android.mvc.activity.application.book.order.delivery.CreateAndSetDeliveryFragment;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.list.OrderMainService;
import com.elderia.android.validation.animation.AnimType;

/**
 * 创建订单页面
 *
 */
public class OrderCreateFragment extends ElderiaFragment implements View.OnClickListener, LasqueViewHelper.AlertDelegate, BaseService2.ServiceListener {

	/**
	 * Layout applied in the constructor; every view looked up here and in the partial must exist
	 * in it.
	 */
	public static final int layoutId = R.layout.application_order_create_fragment;
	
	private LasqueButton submitButton;
	
	/**
	 * Built in loadView and used later by viewDidLoad, onRefreshData, onServiceSucceed and
	 * onDestroyView, so those rely on loadView having run first.
	 */
	private OrderCreatePartial createPartial;
	
	
	/** 订单业务 **/
	OrderMainService orderService;
	
	public OrderCreateFragment(){
		setRootViewLayoutId(layoutId);
	}
	

	/**
	 * @category 显示地址为空的对话框
	 */
	private void showDeliveryNullAlert() {
		// This fragment is the alert delegate, so confirming ("设置") lands in onAlertConfirm, which
		// opens the address-creation screen.
		LasqueViewHelper.alert(this, getActivity(), "提示", getResString(R.string.order_create_delivery_null_alert), "取消", "设置");
	}

	
	@Override
	protected void loadView(ViewGroup viewGroup) {
		// The partial needs this fragment as its back-reference to read and change order and
		// orderService.
		createPartial = new OrderCreatePartial(this);
		
		createPartial.loadView(viewGroup);
		
		submitButton = (LasqueButton) getViewById(R.id.sumbitOrderBtn);
		submitButton.setOnClickListener(this);
	}
	
	
	/*****************************************
	 * 界面事件
	 ******************************************/
	
	
	@Override
	public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface nbbi) {
		navigatorBarBackAction(nbbi);
	}
	
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
		super.navigatorBarLoaded(bar);
		
		setTitle(R.string.order_info_title);
		
		setNavLeftButton(getResString(R.string.cancel), ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
	}
	

	@Override
	public void onAlertConfirm(AlertDialog alert) {
		CreateAndSetDeliveryFragment createFragment = new CreateAndSetDeliveryFragment();
		
		// The pushed screen gets the same Order instance and this fragment as its origin, as in
		// the partial's add-address handler.
		createFragment.setOrder(order);
		createFragment.setOriginFragment(this);
		
		pushModalNavigationActivity(createFragment);
	}
	
	
	@Override
	public void onClick(View v) {
		// A rapid second tap returns here, so one double tap does not post the order twice.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		
		switch (v.getId()) {
		case R.id.sumbitOrderBtn:

			if(order != null){
				// Without a ship-to address, submission stops at the alert and nothing is posted.
				if (this.order.shipTo == null) {
					showDeliveryNullAlert();
					break;
				}

				LogUtil.logInfo("sumbitOrderBtn : %s", this.order.shipTo);

				// The hub stays up while the request runs; the ok callback changes its title.
				hubShow(R.string.request_loading);

				// The request body comes from order.getOrderParams(); only the ok callback is
				// handled here.
				UserManager.instance.postRequest("/order/create", new ApiParams(order.getOrderParams()), true,
						new ApiResponse() {
							@Override
							public void ok(ApiResponse response) {
								// The local order is replaced by the "order" object from the
								// response and then published through the static
								// StoryBookDetailFragment.mOrder.
								order = response.getJsonWithType("order", Order.class);

								// 这里就把订单设置给模板
								StoryBookDetailFragment.mOrder = order;

								LasqueProgressHub.setTitle("提交成功", 300L);
								dismissActivityWithAnim(AnimType.down);
								// After the dismiss starts, the originating screen is notified
								// with code 110.
								refreshOriginFragment(110);
							}
						});
			}
			
			break;
		default:
			break;
		}
		}


	@Override
	public void onDestroyView() {
		// The partial is torn down first; it drops its back-reference to this fragment.
		createPartial.onDestroyView();
		super.onDestroyView();
	}
	

	@Override
	public void onRefreshData(int callbackCode) {
		// Code 0 is ignored. Any nonzero code, such as the 7 sent by the print-type list, redraws
		// the form from the shared order.
		if(callbackCode != 0){
			LogUtil.logInfo("onRefreshData:%s", callbackCode);
			createPartial.refreshOrderData(order);
		}
	}
	
	
	@Override
	public void onServiceError(String message) {
		// Any service failure closes the screen.
		dismissActivityWithAnim(AnimType.down);
	}

	/**
	 * Defaults are the first entry of each service list. The form is redrawn even when the
	 * missing-address alert is shown, in which case shipTo stays as it was.
	 */
	@Override
	public void onServiceSucceed(boolean hasMore) {
		
		// 设置默认印刷技术
		order.printType = orderService.printTypes.get(0);
		
		// 设置默认物流
		order.shippingInfo = orderService.shippingInfos.get(0);
		
		// 如果没有默认地址，就要跳转到设置页面
		if(orderService.addresses == null){
			showDeliveryNullAlert();
		} else {
			order.shipTo = orderService.addresses.get(0);
		}
		
		createPartial.refreshOrderData(order);
	}
	

	/********************************************
	 * 界面参数
	 ********************************************/
	
	Order order;
	
	/**
	 * Must be called before the view loads, since viewDidLoad reads order.skin.
	 */
	public void setModel(Order order){
		this.order = order;
	}


	@Override
	protected void viewDidLoad(ViewGroup viewGroup) {
		// 运行订单业务
		orderService = new OrderMainService();
		// The service is given the order's skin and this fragment as its delegate before run.
		orderService.setSkin(order.skin);
		orderService.addDelegate(this);
		orderService.run();
		
		createPartial.viewDidLoad(viewGroup);
	}
}
