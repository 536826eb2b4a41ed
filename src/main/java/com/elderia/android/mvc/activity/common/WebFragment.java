/*
 * Shows a URL in a LasqueWebView with a progress bar. The URL must be set before loadView, which
 * passes it to the view. The title follows the page title and falls back to a string resource when
 * none is given. When the fragment's dismiss animation is pop, the back button acts as cancel;
 * otherwise a left cancel button first runs onBack to hide the keyboard and then cancels.
 */
package com.elderia.android.mvc.activity.common;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obdaza.android.mvc.view.widget.LasqueProgressBar;
import com.obdaza.android.mvc.view.widget.LasqueWebView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.validation.animation.AnimType;

public class WebFragment extends ElderiaFragment implements LasqueWebView.LasqueWebViewDelegate
{
	public static final int	layoutId	= R.layout.common_web_fragment;
	/**
	 * Read only in loadView, so a later setUrl does not load a new page.
	 */
	private String			url;
	private LasqueProgressBar progressBar;
	private LasqueWebView webView;
	
	private boolean			showingAsPop;

	/******************************* Init *******************************/

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public LasqueWebView getWebView(){
		return webView;
	}

	@Override
	protected void loadView(ViewGroup relativeLayout)
	{
		super.loadView(relativeLayout);
		progressBar = (LasqueProgressBar)this.getViewById(R.id.progressBar);
		webView = (LasqueWebView)this.getViewById(R.id.webView);
		// The context is given to the web view before its progress bar, delegate and URL are set.
		webView.context = this.context;
		webView.setProgressBar(progressBar);
		webView.setDelegate(this);
		webView.setWebPageUrl(url);
	}
	
	@Override
	public void onWebViewLoadTitle(LasqueWebView view, String title) {
		// A null page title falls back to the success title resource.
		if(title!=null)
			setTitle(title);
		else
			setTitle(R.string.web_fragment_success_title);
	}

	@Override
	public void onWebViewDidFinishLoad(LasqueWebView view) {
		
	}

	@Override
	public void onWebViewProgressChanged(LasqueWebView view, int process) {
		
	}
	
	@Override
	public boolean onBack() {
		InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the default back handling runs.
		manager.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onBack();
	}

	public WebFragment()
	{
		this.setRootViewLayoutId(layoutId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked because loadView may not have run.
		if(webView!=null)
			webView.destroy();
	}

	/******************************* 导航栏 *******************************/

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		this.setTitle(R.string.web_fragment_title);
		//如果是从弹出的视图进入，则仿照返回键
		if(this.getDismissAnimType()==AnimType.pop)
		{
			// Remembered so navigatorBarBackAction can treat back as cancel.
			showingAsPop = true;
			this.showBackButton(true);
		}
		else
			this.setNavLeftButton(R.string.cancel);
	}

	@Override
	public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface itemView)
	{
		//关闭所有可能存在的窗口视图
		onBack();
		// onBack runs first to hide the keyboard, and its result is ignored.
		this.navigatorBarCancelAction(itemView);
	}
	
	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface itemView) {
		// When shown as a pop, back cancels; otherwise the default back handling runs.
		if(showingAsPop)
			this.navigatorBarCancelAction(itemView);
		else
			super.navigatorBarBackAction(itemView);
	}

	/**
	 * Left empty, so the right button does nothing.
	 */
	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface itemView)
	{
	}
}
