/*
 * Hosts the payment web page in an OrderPayWebView and closes itself when that view reports the
 * Alipay result. On success it first asks the origin fragment to refresh with code 999 and then
 * runs the back action; on failure it only goes back.
 */
package com.elderia.android.mvc.activity.application.order;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueWebView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.elderia.android.R;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.view.application.order.OrderPayWebView;
import com.elderia.android.mvc.view.application.order.OrderPayWebView.OrderPayWebViewDelegate;

/**
 * 支付Web窗口
 */
public class OrderPayWebFragment extends WebFragment implements OrderPayWebViewDelegate {
    /** 布局索引 **/
    public static final int layoutId = R.layout.application_order_pay_web_fragment;
    
    /** 支付Web View **/
    private OrderPayWebView payWebView;
    
    /**
     * 默认实例方法
     */
    public OrderPayWebFragment() {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup viewGroup) {
        super.loadView(viewGroup);
        
        // Turns off the WebView's password saving before the view is used for payment pages.
        getWebView().setSavePassword(false);
        // The cast assumes the layout's web view is an OrderPayWebView; any other view type throws
        // ClassCastException here.
        payWebView = (OrderPayWebView) getWebView();
        payWebView.setOrderPayDelegate(this);
        bindSoftInputEvent();
    }

    @Override
    public void navigatorBarLeftAction(NavigatorBarButtonInterface button) {
        super.navigatorBarLeftAction(button);
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.mvc.view.application.order.OrderPayWebView.OrderPayWebViewDelegate#onAlipaySuccess(com.obdaza.android.mvc.view.widget.LasqueWebView)
     */
    @Override
    public void onAlipaySuccess(LasqueWebView webView) {
        // Asks the origin fragment to refresh before leaving; the code is nonzero, which is the
        // case OrderMenuFragment.onRefreshData reloads on.
        refreshOriginFragment(999);
        // Passing null reuses the left-button back path without a button.
        navigatorBarLeftAction(null);
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.mvc.view.application.order.OrderPayWebView.OrderPayWebViewDelegate#onAlipayFailed(com.obdaza.android.mvc.view.widget.LasqueWebView)
     */
    @Override
    public void onAlipayFailed(LasqueWebView webView) {
        navigatorBarLeftAction(null);
    }
}
