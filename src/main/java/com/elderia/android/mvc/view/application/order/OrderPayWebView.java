/*
 * Web view for paying an order that intercepts URLs starting with js-call and reports the payment
 * result to a delegate instead of loading them; every other URL goes to the normal handling.
 */
package com.elderia.android.mvc.view.application.order;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.widget.LasqueWebView;

/**
 * 订单支付WebView
 *
 */
public class OrderPayWebView extends LasqueWebView{

    public static interface OrderPayWebViewDelegate{
        void onAlipaySuccess(LasqueWebView webView);
        void onAlipayFailed(LasqueWebView webView);
    }
    
    private OrderPayWebViewDelegate delegate;
    
    public OrderPayWebView(Context context) {
        super(context);
    }
    
    public OrderPayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public OrderPayWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected boolean onOverrideUrlLoading(String url) {
        if (url != null && url.startsWith("js-call")){
            int size = url.length();
            // Only the final character is read as the result; a URL ending in 1 reports success, 0
            // reports failure, and any other digit reports nothing.
            String result = url.substring(size-1);
            //0为没有支付完成，1为支付完成
            int retult = Integer.parseInt(result);
            if (delegate != null){
                if (retult == 0){
                    delegate.onAlipayFailed(this);
                }else if (retult == 1){
                    delegate.onAlipaySuccess(this);
                }
            }
            // Returning true stops the web view from loading the js-call URL, even when no
            // delegate is set.
            return true;
        }else {
            return super.onOverrideUrlLoading(url);
        }
    }
    /**
     * 设置delegate
     * @param delegate
     */
    public void setOrderPayDelegate(OrderPayWebViewDelegate delegate)
    {
        this.delegate = delegate;
    }
}
