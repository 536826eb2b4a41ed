package com.obdaza.android.mvc.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * WebView with delegate callbacks and an optional progress bar.
 * 带有代理回调和进度条的 WebView。
 */
public class LasqueWebView extends WebView implements LasqueViewInterface
{
    public CameraHost context;
    LasqueProgressBar progressBar;

    public LasqueWebView(Context context)
    {
        super(context);
        initView();
    }

    public LasqueWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public LasqueWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    public class WebTitle
    {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void getWebTitle(String title)
        {
        }
    }
    
    protected void initView()
    {
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    /**
     * Disable hardware acceleration.
     * 禁用硬件加速
     */
    @TargetApi(11)
    public void disableHardwareAccelerated()
    {
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
    /**
     * Enable SetJavaScriptEnabled.
     * 启用javascript
     * @param enabled
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled(boolean enabled)
    {
        getSettings().setJavaScriptEnabled(enabled);
    }

    /**
     * Disable Cache.
     * 禁用缓存。
     */
    public void disableCache()
    {
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    /**
     * Auto load Images.
     * 自动加载图片。
     * 
     * @param enabled
     */
    public void setLoadsImagesAutomatically(boolean enabled)
    {
        getSettings().setLoadsImagesAutomatically(enabled);
    }
    
    /**
     * Weak reference to the delegate.
     */
    private WeakReference<LasqueWebViewDelegate> delegateRef;

    /**
     * Set web view delegate.
     * 设置Web View的代理
     * 
     * @param delegate
     */
    public void setDelegate(LasqueWebViewDelegate delegate)
    {
        if (delegate == null)
        {
            delegateRef = null;
        }
        else
        {
            delegateRef = new WeakReference<LasqueWebViewDelegate>(delegate);
        }
    }

    /**
     * Get web view delegate.
     * (Monitor if it is recovered)
     * 获取 Web View 代理
     * (监听它是否被回收)
     * 
     * @return
     */
    public LasqueWebViewDelegate getDelegate()
    {
        return delegateRef == null ? null : delegateRef.get();
    }
    
    /**
     * Weak reference to the alert delegate.
     */
    private WeakReference<LasqueWebViewAlertDelegate> alertDelegateRef;

    /**
     * Set web view alert delegate.
     * 设置Web View的警告代理
     * 
     * @param alertDelegate
     */
    public void setAlertDelegate(LasqueWebViewAlertDelegate alertDelegate)
    {
        if (alertDelegate == null)
        {
            alertDelegateRef = null;
        }
        else
        {
            alertDelegateRef = new WeakReference<LasqueWebViewAlertDelegate>(alertDelegate);
        }
    }

    /**
     * Get web view alert delegate.
     * (Monitor if it is recovered)
     * 获取 Web View 警告代理
     * (监听它是否被回收)
     * 
     * @return
     */
    public LasqueWebViewAlertDelegate getAlertDelegate()
    {
        return alertDelegateRef == null ? null : alertDelegateRef.get();
    }

    /**
     * Set JavaScript can Open Windows Automatically, and set the default zoom to WebSettings.ZoomDensity.FAR.
     * 设置 JavaScript 可以自动打开窗口，同时设置默认缩放为 WebSettings.ZoomDensity.FAR
     * 
     * @param flag
     */
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag)
    {
        getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    /**
     * Enable or disable zoom support.
     * 启用或禁用缩放。
     * 
     * @param enabled
     */
    public void setSupportZoom(boolean enabled)
    {
        getSettings().setSupportZoom(enabled);
    }
    
    /**
     * Use wide viewport and load pages in overview mode.
     * 使用宽视口并以概览模式加载页面
     * 
     * @param enabled
     */
    public void setLoadWithOverviewMode(boolean enabled)
    {
        getSettings().setUseWideViewPort(enabled);
        getSettings().setLoadWithOverviewMode(enabled);
    }
    

    /**
     * Forwards page events to this view.
     * 将页面事件转发给本视图。
     */
    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return onOverrideUrlLoading(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            onPageLoadFinished(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            onPageLoadStarted(url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            onPageReceivedError(errorCode, description, failingUrl);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient()
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            LogUtil.logInfo("onJsAlert : %s | %s | %s", url, message, result);

            LasqueWebViewAlertDelegate delegate = getAlertDelegate();

            if (delegate == null) result.confirm();
            return delegate != null ? delegate.onWebViewAlert(LasqueWebView.this, url, message, result) : true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            LogUtil.logInfo("onJsConfirm : %s | %s | %s", url, message, result);
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            LogUtil.logInfo("onJsPrompt : %s | %s | %s", url, message, result);
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        	if(progressBar != null)
            {
            	progressBar.setProgress(newProgress);
            }
            onPageProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            onPageLoadTitle(title);
        }
    };
    
    /**
     * Web link handled.
     * Web 链接处理。
     * 
     * @param url Target URL.
     * @return True is handled.
     */
    protected boolean onOverrideUrlLoading(String url)
    {
        loadUrl(url);
        return true;
    }

    /**
     * Web page finished loading.
     * Web 页面加载完成。
     * 
     * @param url
     */
    protected void onPageLoadFinished(String url)
    {
        LasqueWebViewDelegate delegate = getDelegate();
        if (delegate != null) delegate.onWebViewDidFinishLoad(this);
        setProgressShowed(false);
    }

    /**
     * Web page start loading.
     * Web 页面开始加载。
     * 
     * @param url
     * @param icon
     */
    protected void onPageLoadStarted(String url, Bitmap icon)
    {
        setProgressShowed(true);
    }

    /**
     * Current Web page loaded title.
     * Web 页面标题加载
     * 
     * @param title
     */
    protected void onPageLoadTitle(String title)
    {
        LasqueWebViewDelegate delegate = getDelegate();
        if (delegate != null) delegate.onWebViewLoadTitle(this, title);
    }
    

    /**
     * Current Web page loading progress changed.
     * Web 页面加载进度改变
     * 
     * @param newProgress
     */
    protected void onPageProgressChanged(int newProgress)
    {
        LasqueWebViewDelegate delegate = getDelegate();
        if (delegate != null) delegate.onWebViewProgressChanged(this, newProgress);
    }

    /**
     * Load web page error.
     * Web 页面加载错误。
     * 
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    protected void onPageReceivedError(int errorCode, String description, String failingUrl)
    {
        LogUtil.logError("onReceivedError: %s | url: %s", description, failingUrl);
        if (context != null)
            context.showToast(description);
        setProgressShowed(false);
    }

    @SuppressWarnings("deprecation")
    public void setDefaultTextEncodingName(String encodingName)
    {
        getSettings().setDefaultTextEncodingName(encodingName);
    }

    /**
     * Web progress.
     * 
     * @param isShowed
     */
    private void setProgressShowed(boolean isShowed)
    {
    	if(progressBar != null)
        {
        	progressBar.showWithAnim(isShowed);
        }
    }

    /**
     * Allow to save password(In older systems, this property is always true).
     * 允许保存密码(在老的系统中，此属性始终为true)
     * 
     * @param save
     */
    public void setSavePassword(boolean save)
    {
        if (Build.VERSION.SDK_INT <= 18) getSettings().setSavePassword(save);
    }
    
    /**
     * Auto load Url.
     * 自动加载Url
     * 
     * @param url
     */
    public void setWebPageUrl(String url)
    {
        if (url != null)
        {
            loadUrl(url);
        }
    }
    
    /**
     * Set Progress Bar.
     * 设置进度条
     * 
     * @param progressBar
     */
    public void setProgressBar(LasqueProgressBar progressBar)
    {
    	this.progressBar = progressBar;
    }
    
    @Override
    public void loadView()
    {
        setJavaScriptEnabled(true);
		setSupportZoom(false);
		setLoadsImagesAutomatically(true);
        setLoadWithOverviewMode(true);
        
        addJavascriptInterface(new WebTitle(), "mgushiapp");
        setBackgroundColor(0xFFF7F8FB);
    }
    
    public static interface LasqueWebViewDelegate
    {
    	public void onWebViewProgressChanged(LasqueWebView view, int newProgress);

        public void onWebViewDidFinishLoad(LasqueWebView view);

        public void onWebViewLoadTitle(LasqueWebView view, String title);
    }
    
    public static interface LasqueWebViewAlertDelegate
    {
        public boolean onWebViewAlert(LasqueWebView view, String url, String message, JsResult result);
    }
    
    @Override
    public void viewDidLoad() { }

    @Override
    public void viewNeedRest() { }

    @Override
    public void viewWillDestory() { }
}
