package com.obdaza.android.mvc.view.widget;

import android.os.Handler;
import android.view.WindowManager;

import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;

/**
 * LasqueProgressHub
 * <p>
 * A view showing progress
 * 
 * 
 */
public class LasqueProgressHub implements LasqueProgressHubView.LasqueProgressHubViewDelegate {
	private static LasqueProgressHub instance;
	
	/**
	 * Get instance
	 * @return
	 */
	private static LasqueProgressHub getInstance() {
		if (instance == null) instance = new LasqueProgressHub();
		return instance;
	}
	
    /**
	 * Hub view
	 */
	private LasqueProgressHubView hubView;

    /**
     * WindowManager
     */
    WindowManager windowManager;
	Handler handler = new Handler();
	private boolean dismissing;
	
	
	private LasqueProgressHub(){}
	
	/**
	 * Delays for dismission
	 * @param delay 0 for never dismiss
	 */
	private void scheduleDismiss(long delay) {
		if (delay != 0) {
			handler.postDelayed(dismissRunnable, delay);
		}
	}
	
	/**
	 * Shows hud view in view
	 * @param context
	 */
	private void showHub(MvcFragmentActivity context) {
        WindowManager.LayoutParams layoutParams = LasqueViewHelper.buildApplicationPanelParams("ProgressHub");
        hubView = (LasqueProgressHubView) LasqueViewHelper.buildView(context, R.layout.lasque_mvc_view_widget_progress_hud);
        hubView.setDelegate(this);
        dismissing = false;
        windowManager.addView(hubView, layoutParams);
        hubView.runViewShowableAnim(true);
	}

	/**
	 * Show hub from view argument
	 * @param context
	 * @param text
	 * @param delay
	 */
	private void showInController(final MvcFragmentActivity context, final String text, long delay) {
		if (context == null) return;
		WindowManager windowManager = context.getWindowManager();
		if (this.windowManager == null || !this.windowManager.equals(windowManager) || this.dismissing) {
			dismissHub(false, true);
			this.argCache = new HubArgCache(context, text, delay);
			handler.postDelayed(showRunnable, 2);
			return;
		}
		handler.removeCallbacks(this.dismissRunnable);
		if (this.windowManager == null) {
			this.windowManager = windowManager;
			this.showHub(context);
		}
		this.setTitleWithDelay(text, delay);
	}
	
	/**
	 * Sets text for hud view
	 * @param text
	 * @param delay
	 */
	private void setTitleWithDelay(String text, long delay) {
		if (this.hubView == null) return;
		this.hubView.setTitle(text);
		this.scheduleDismiss(delay);
	}
	
	/**
	 * Dismisses hub view
	 * @param allowAnim
     * @param keepCache
	 */
	private void dismissHub(boolean allowAnim, boolean keepCache) {
		if (!keepCache) {
			handler.removeCallbacks(this.showRunnable);
			this.argCache = null;
		}
		if (this.windowManager == null || this.hubView == null) return;
		if (allowAnim) {
			this.dismissing = true;
			this.hubView.runViewShowableAnim(false);
		}
		else this.scheduleDestroy();
	}
	
	@Override
	public void onDismissAnimEnded() {
		if (this.dismissing) this.scheduleDestroy();
	}
	
	/**
	 * Delay destroy hub view
	 */
	private void scheduleDestroy() {
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				destory();
			}
		}, 1);
	}
	
	/**
	 * Dismiss hud view
	 */
	public static void dismiss() {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		hub.dismissHub(false, false);
	}
	
	/**
	 * Dismiss hud view
	 * @param allowAnim
	 */
	public static void dismiss(boolean allowAnim) {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		hub.dismissHub(allowAnim, false);
	}
	
	/**
	 * Check if having hud instance
	 */
	public static boolean existHub() {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		return hub.hubView != null;
	}
	
	/**
	 * Sets hud text from resource id
	 * @param text
	 */
	public static void setTitle(int text) {
		LasqueProgressHub.setTitle(text, 0);
	}
	
	/**
	 * Sets hud text with delay
	 * @param titleRes
	 * @param delay
	 */
	public static void setTitle(int titleRes, long delay) {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		if (hub.hubView == null) return;
		hub.hubView.setTitle(titleRes);
		hub.scheduleDismiss(delay);
	}
	
	/**
	 * Sets hud text
	 * @param text
	 */
	public static void setTitle(String text) {
		LasqueProgressHub.setTitle(text, 0);
	}
	
	/**
	 * Set hud text with delay
	 * @param text
	 * @param delay
	 */
	public static void setTitle(String text, long delay) {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		hub.setTitleWithDelay(text, delay);
	}
	
	/**
	 * Show in view with text from resource ID
	 * @param context
	 * @param textRes : resource ID
	 */
	public static void showInView(MvcFragmentActivity context, int textRes) {
		LasqueProgressHub.showInView(context, textRes, 0);
	}
	
	/**
	 * Show in view with text from resource ID and delay
	 * @param context
	 * @param textRes : resource ID
	 * @param delay
	 */
	public static void showInView(MvcFragmentActivity context, int textRes, long delay) {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		if (context == null) return;
		hub.showInController(context, context.getResources().getString(textRes), delay);
	}
	
	/**
	 * Shows in view with text
	 * @param context
	 * @param text
	 */
	public static void showInView(MvcFragmentActivity context, String text) {
		LasqueProgressHub.showInView(context, text, 0);
	}
	
	/**
	 * Shows in view with text and delay
	 * @param context
	 * @param text
	 * @param delay
	 */
	public static void showInView(MvcFragmentActivity context, String text, long delay) {
		LasqueProgressHub hub = LasqueProgressHub.getInstance();
		hub.showInController(context, text, delay);
	}
	
	protected void destory(){
		if(this.windowManager == null || this.hubView == null) return;
		this.windowManager.removeView(this.hubView);
		this.windowManager = null;
		this.hubView.viewWillDestory();
		this.hubView = null;
	}
	
	public class HubArgCache {
		public MvcFragmentActivity context;
		public String text;
		public long delay;
		public HubArgCache(MvcFragmentActivity context, String text, long delay) {
			this.context = context;
			this.text = text;
			this.delay = delay;
		}
	}
	
	HubArgCache argCache;
	
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			if (argCache == null) return;
			handler.removeCallbacks(dismissRunnable);
			windowManager = argCache.context.getWindowManager();
			showHub(argCache.context);
			setTitleWithDelay(argCache.text, argCache.delay);
			argCache = null;
		}
	};
	
	Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissHub(true, false);
		}
	};
	
}
