/*
 * Base Fragment for one screen. It inflates the root layout, wires an optional navigator bar with
 * back, left and right buttons, and forwards navigation calls to the owning MvcFragmentActivity.
 * Subclasses set the layout and bar ids before the view is created. onCreateView then calls
 * loadView, navigatorBarLoaded and, after the first layout pass, viewDidLoad. A transition end
 * that arrives early is held until viewDidLoad has run. A title, back-button visibility or bottom
 * placement chosen before creation is applied when the bar appears.
 */
package com.obdaza.android.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.elderia.android.R;
import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabFragmentActivity;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.ReflectUtil;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.obdaza.android.util.anim.AnimType;
import com.obdaza.android.util.camera.OrientationHelper;
import com.obdaza.android.util.camera.ScreenRotation;

/**
 * 控制器
 * <p>
 * 一个界面对应一个控制器(Fragment)，负责加载布局、导航栏，以及界面之间的跳转
 */
public class ActivityController extends Fragment implements OrientationHelper.OrientationChangeListener {

	/**
	 * 框架上下文
	 */
	public CameraHost context;

	/**
	 * 所属Activity
	 */
	protected MvcFragmentActivity activity;

	/**
	 * 根视图布局ID
	 */
	private int rootViewLayoutId;

	/**
	 * 根视图
	 */
	private ViewGroup rootView;

	/**
	 * 导航栏ID，返回按钮ID，导航栏按钮布局ID
	 */
	private int navigatorBarId, backButtonId, navigatorButtonLayoutId;

	/**
	 * 导航栏
	 */
	private LasqueNavigatorBar navigatorBar;

	/**
	 * 返回按钮
	 */
	private View backButton;

	/**
	 * 导航栏左右按钮
	 */
	private LasqueNavigatorButton leftButton, rightButton;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 是否显示返回按钮
	 */
	private boolean showBackButton;

	/**
	 * 导航栏是否在底部
	 */
	private boolean navigatorBarOnButtom;

	/**
	 * 是否支持左滑返回
	 */
	boolean supportSlideBack = true;

	/**
	 * 是否为Pause阶段
	 */
	private boolean fragmentPause;

	/**
	 * 来源控制器 (用于回调刷新)
	 */
	private ActivityController originFragment;

	/**
	 * 屏幕方向监听
	 */
	private OrientationHelper orientationHelper;

	public ActivityController() {
		super();
	}

	/**
	 * 设置根视图布局ID
	 */
	public void setRootViewLayoutId(int layoutId) {
		// Read only in onCreateView, so it must be set before the fragment's view is created.
		this.rootViewLayoutId = layoutId;
	}

	/**
	 * 设置导航栏
	 * 
	 * @param navigatorBarId 导航栏ID
	 * @param backButtonId 返回按钮ID
	 * @param buttonLayoutId 导航栏按钮布局ID
	 */
	public void setNavigatorBarId(int navigatorBarId, int backButtonId, int buttonLayoutId) {
		// An id of 0 means none. A navigatorBarId of 0 skips the bar, a backButtonId of 0 skips
		// the back button, and a button layout of 0 makes buildNavButton return null.
		this.navigatorBarId = navigatorBarId;
		this.backButtonId = backButtonId;
		this.navigatorButtonLayoutId = buttonLayoutId;
	}

	/**
	 * 导航栏放置在底部
	 */
	public void setNavigatorBarOnButtom() {
		// The flag is kept so that onCreateView applies the placement again if the bar does not
		// exist yet.
		navigatorBarOnButtom = true;
		if (navigatorBar != null && navigatorBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigatorBar.getLayoutParams();
			// Passing 0 removes the top alignment, so it does not fight with the bottom rule.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			navigatorBar.setLayoutParams(params);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only an MvcFragmentActivity host is stored, and a context set earlier is not replaced.
		if (activity instanceof MvcFragmentActivity) {
			this.activity = (MvcFragmentActivity) activity;
			if (context == null) context = this.activity.context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LasqueViewHelper.buildView(getActivity(), rootViewLayoutId, container);
		if (navigatorBarId != 0) navigatorBar = (LasqueNavigatorBar) rootView.findViewById(navigatorBarId);
		// loadView runs before the back button and navigatorBarLoaded, so subclasses look up their
		// own controls first.
		loadView(rootView);
		if (navigatorBar != null) {
			if (backButtonId != 0) backButton = rootView.findViewById(backButtonId);
			if (backButton != null) {
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LasqueViewHelper.isFastDoubleClick()) return;
						// The tapped view is passed on only if it is a navigator bar button;
						// otherwise the action receives null.
						navigatorBarBackAction(v instanceof LasqueNavigatorBar.NavigatorBarButtonInterface
								? (LasqueNavigatorBar.NavigatorBarButtonInterface) v : null);
					}
				});
			}
			// Settings made before the view existed are applied now, in this order: bottom
			// placement, subclass bar setup, saved title, back-button visibility.
			if (navigatorBarOnButtom) setNavigatorBarOnButtom();
			navigatorBarLoaded(navigatorBar);
			if (title != null) navigatorBar.setTitle(title);
			showBackButton(showBackButton);
		}
		// 视图完成第一次布局后才调用 viewDidLoad：子类在其中读取控件尺寸
		final ViewGroup root = rootView;
		// Reset on each view rebuild, so a new transition end waits for the new layout pass.
		viewLoaded = false;
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first, so viewDidLoad runs only once for each created view.
				root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				viewDidLoad(root);
				viewLoaded = true;
				// A transition end that arrived before layout is run now, after viewDidLoad, and
				// then cleared.
				if (pendingAnimationEnd != null) pendingAnimationEnd.run();
				pendingAnimationEnd = null;
			}
		});
		return rootView;
	}

	/**
	 * viewDidLoad 是否已执行；之前到达的无动画转场结束，留到 viewDidLoad 之后执行
	 */
	private boolean viewLoaded;
	/**
	 * Holds at most one deferred transition end; a later one replaces an earlier one.
	 */
	private Runnable pendingAnimationEnd;

	/**
	 * 加载视图 (查找控件)
	 */
	protected void loadView(ViewGroup rootView) {
	}

	/**
	 * 导航栏加载完成
	 */
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
	}

	/**
	 * 视图加载完成
	 */
	protected void viewDidLoad(ViewGroup rootView) {
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		// back is true whenever the activity is not pushing, so the transition belongs to a pop;
		// it is also true when there is no activity.
		final boolean back = activity != null && !activity.pushing;
		// With no animation resource or no context, nothing would ever report an end. The end
		// callback is therefore called now, or deferred until viewDidLoad if layout has not
		// happened yet.
		if (nextAnim == 0 || context == null) {
			if (viewLoaded) onFragmentAnimationEnd(enter, back);
			else pendingAnimationEnd = new Runnable() {
				@Override
				public void run() {
					onFragmentAnimationEnd(enter, back);
				}
			};
			return null;
		}
		// With a real animation, the end callback comes from its listener.
		Animation anim = context.loadAnimation(nextAnim);
		anim.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				onFragmentAnimationEnd(enter, back);
			}
		});
		return anim;
	}

	/**
	 * 转场动画结束
	 * 
	 * @param enter 是否为显示当前界面
	 * @param back 是否为返回 (false: 前往新的界面)
	 */
	protected void onFragmentAnimationEnd(boolean enter, boolean back) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared after the base resume; the orientation helper restarts only if
		// addOrientationListener created one.
		fragmentPause = false;
		if (orientationHelper != null) orientationHelper.enable();
	}

	@Override
	public void onPause() {
		// The flag is set and orientation updates stopped before the base pause runs.
		fragmentPause = true;
		if (orientationHelper != null) orientationHelper.disable();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (orientationHelper != null) orientationHelper.disable();
		// Dropped so that a later addOrientationListener builds a fresh helper.
		orientationHelper = null;
		super.onDestroy();
	}

	/**
	 * 当前Fragment是否为Pause阶段
	 */
	public boolean isFragmentPause() {
		return fragmentPause;
	}

	/**
	 * 添加屏幕方向监听 (回调 onOrientationChanged)
	 */
	public void addOrientationListener() {
		// Created only once; repeated calls just enable it again, and onResume and onPause keep it
		// in step afterwards.
		if (orientationHelper == null) {
			orientationHelper = new OrientationHelper(getActivity());
			orientationHelper.setListener(this, null);
		}
		orientationHelper.enable();
	}

	@Override
	public void onOrientationChanged(ScreenRotation rotation) {
	}

	/**
	 * 根据ID获取View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		// Returns null before onCreateView. Because the cast is unchecked, asking for the wrong
		// view type fails with a ClassCastException at the caller's assignment.
		if (rootView == null) return null;
		return (T) rootView.findViewById(id);
	}

	/**
	 * 获取根视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getRootView() {
		return (T) rootView;
	}

	/**
	 * 获取字符串资源
	 */
	public String getResString(int id) {
		// Needs context, which onAttach sets.
		return context.getResString(id);
	}

	/**
	 * 获取所属Activity
	 */
	public MvcFragmentActivity getFragmentActivity() {
		return activity;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(int titleId) {
		setTitle(getResString(titleId));
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		// Saved so the title can be applied when the bar is created later.
		this.title = title;
		if (navigatorBar != null) navigatorBar.setTitle(title);
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 显示或隐藏返回按钮
	 */
	public void showBackButton(boolean show) {
		// Saved for the same reason; onCreateView applies it once the back button is found.
		showBackButton = show;
		if (backButton != null) showView(backButton, show);
	}

	/**
	 * 显示或隐藏导航栏
	 * 
	 * @param animated 是否使用淡入淡出动画
	 */
	public void showNavigatorBar(boolean show, boolean animated) {
		if (navigatorBar == null) return;
		// The fade starts before the visibility changes; without a bar the call does nothing.
		if (animated) navigatorBar.startAnimation(context.loadAnimation(show ? R.anim.fade_in
				: R.anim.fade_out));
		showView(navigatorBar, show);
	}

	/**
	 * 导航栏高度
	 */
	public int navigatorBarHeight() {
		// 0 when there is no bar, and also 0 until the bar has been laid out.
		return navigatorBar == null ? 0 : navigatorBar.getHeight();
	}

	/**
	 * 设置导航栏左侧按钮
	 */
	public LasqueNavigatorButton setNavLeftButton(LasqueNavigatorBar.LasqueNavButtonStyleInterface style) {
		return setNavLeftButton(null, style);
	}

	/**
	 * 设置导航栏左侧按钮
	 */
	public LasqueNavigatorButton setNavLeftButton(String title, LasqueNavigatorBar.LasqueNavButtonStyleInterface style) {
		// The old button is removed first, so the bar holds at most one left button. If
		// buildNavButton returns null, leftButton becomes null.
		if (leftButton != null) navigatorBar.removeView(leftButton);
		leftButton = buildNavButton(title, style, LasqueNavigatorBar.NavigatorBarButtonType.left);
		return leftButton;
	}

	/**
	 * 设置导航栏右侧按钮
	 */
	public LasqueNavigatorButton setNavRightButton(LasqueNavigatorBar.LasqueNavButtonStyleInterface style) {
		return setNavRightButton(null, style);
	}

	/**
	 * 设置导航栏右侧按钮
	 */
	public LasqueNavigatorButton setNavRightButton(String title, LasqueNavigatorBar.LasqueNavButtonStyleInterface style) {
		// Same replacement rule as the left button, on the right side.
		if (rightButton != null) navigatorBar.removeView(rightButton);
		rightButton = buildNavButton(title, style, LasqueNavigatorBar.NavigatorBarButtonType.right);
		return rightButton;
	}

	/**
	 * 创建导航栏按钮，并添加到导航栏左侧或右侧
	 */
	private LasqueNavigatorButton buildNavButton(String title, LasqueNavigatorBar.LasqueNavButtonStyleInterface style,
			final LasqueNavigatorBar.NavigatorBarButtonType type) {
		// Returns null when there is no bar or no button layout id, so callers must handle a null
		// button.
		if (navigatorBar == null || navigatorButtonLayoutId == 0) return null;
		final LasqueNavigatorButton button = context.inflate(navigatorButtonLayoutId, navigatorBar);
		button.setType(type);
		button.setTitle(title);
		if (style != null) button.setBackgroundResource(style.getBackgroundId());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LasqueViewHelper.isFastDoubleClick()) return;
				// The type captured when the button was built routes the click to the left or
				// right action.
				if (type == LasqueNavigatorBar.NavigatorBarButtonType.left) navigatorBarLeftAction(button);
				else navigatorBarRightAction(button);
			}
		});
		// Full bar height and content width, pinned to the matching side of the bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(type == LasqueNavigatorBar.NavigatorBarButtonType.left ? RelativeLayout.ALIGN_PARENT_LEFT
				: RelativeLayout.ALIGN_PARENT_RIGHT);
		navigatorBar.addView(button, params);
		return button;
	}

	/**
	 * 获取导航栏按钮
	 */
	public LasqueNavigatorButton getNavButton(LasqueNavigatorBar.NavigatorBarButtonType type) {
		// Any other type returns null.
		return type == LasqueNavigatorBar.NavigatorBarButtonType.left ? leftButton
				: type == LasqueNavigatorBar.NavigatorBarButtonType.right ? rightButton : null;
	}

	/**
	 * navigatorBar left item clicked event
	 */
	public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
	}

	/**
	 * navigatorBar right item clicked event
	 */
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
	}

	/**
	 * navigatorBar back item clicked event: 弹出当前Fragment
	 */
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
		// By default back pops this fragment; subclasses may override to intercept it.
		popFragment();
	}

	/**
	 * navigatorBar cancel item clicked event: 关闭当前界面
	 */
	public void navigatorBarCancelAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
		dismissActivityWithAnim();
	}

	/**
	 * 返回事件
	 * 
	 * @return boolean 是否返回 false: 不返回；true: 返回
	 */
	public boolean onBack() {
		// By default the screen always allows going back.
		return true;
	}

	/**
	 * 按键事件 (由Activity转发)
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 刷新数据 (由子界面通过 refreshOriginFragment 回调)
	 */
	public void onRefreshData(int code) {
	}

	public ActivityController getOriginFragment() {
		return originFragment;
	}

	public void setOriginFragment(ActivityController originFragment) {
		this.originFragment = originFragment;
	}

	/**
	 * 通知来源界面刷新数据
	 */
	public void refreshOriginFragment(int code) {
		// Does nothing when no origin controller was set.
		if (originFragment != null) originFragment.onRefreshData(code);
	}

	/**
	 * 设置是否支持左滑返回
	 */
	public void setIsSupportSlideBack(boolean support) {
		this.supportSlideBack = support;
	}

	/**
	 * 显示提示
	 */
	public void hubShow(int message) {
		hubShow(message, 0L);
	}

	/**
	 * 显示提示
	 * 
	 * @param delayTime 毫秒, 0: 不自动关闭
	 */
	public void hubShow(int message, long delayTime) {
		// Shown in the owning activity, which is null before onAttach.
		LasqueProgressHub.showInView(activity, message, delayTime);
	}

	/**
	 * 显示提示
	 */
	public void hubShow(String message) {
		hubShow(message, 0L);
	}

	/**
	 * 显示提示
	 * 
	 * @param delayTime 毫秒, 0: 不自动关闭
	 */
	public void hubShow(String message, long delayTime) {
		LasqueProgressHub.showInView(activity, message, delayTime);
	}

	/**
	 * 显示或者关闭视图 (VISIBLE / GONE)
	 */
	public void showView(View view, boolean show) {
		LasqueViewHelper.showView(view, show);
	}

	/**
	 * 显示或者隐藏视图 (VISIBLE / INVISIBLE)
	 */
	public void showViewIn(View view, boolean show) {
		// INVISIBLE keeps the view's layout space, unlike showView, which uses GONE.
		if (view != null) view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 点击界面时取消输入框焦点
	 */
	public void bindSoftInputEvent() {
		// Needs both rootView and activity; otherwise nothing is bound.
		if (rootView != null && activity != null) rootView.setOnTouchListener(new CancelFocusTouchListener(activity));
	}

	/**
	 * 设置是否全屏
	 */
	public void wantFullScreen(boolean fullScreen) {
		if (fullScreen) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setRequestedOrientation(int requestedOrientation) {
		getActivity().setRequestedOrientation(requestedOrientation);
	}

	public void runOnUiThread(Runnable action) {
		getActivity().runOnUiThread(action);
	}

	/**
	 * 获取当前Activity的Tab
	 */
	public LasqueTabFragmentActivity tabActivity() {
		// null when the host has no tabs, so the tab helpers below then do nothing or return 0.
		return activity instanceof LasqueTabFragmentActivity ? (LasqueTabFragmentActivity) activity : null;
	}

	public boolean hasTabbar() {
		return tabActivity() != null;
	}

	public void showTabbar(boolean show) {
		if (hasTabbar()) tabActivity().showTabbar(show);
	}

	public int tabbarHeight() {
		return hasTabbar() ? tabActivity().tabbarHeight() : 0;
	}

	/**
	 * 切换当前标签的Fragment
	 */
	public void tabToggleFragment(ActivityController fragment) {
		if (hasTabbar()) tabActivity().toggleFragment(fragment);
	}

	/**
	 * 当前Activity中的Fragment返回栈数量 (0: 当前为根界面)
	 */
	public int backStackEntryCount() {
		// The navigation helpers from here on call activity directly, so the fragment must be
		// attached to an MvcFragmentActivity.
		return activity.backStackEntryCount();
	}

	public void pushFragment(ActivityController fragment) {
		activity.pushFragment(fragment);
	}

	public void popFragment() {
		activity.popFragment();
	}

	public void popFragment(String name) {
		activity.popFragment(name);
	}

	public void popFragmentRoot() {
		activity.popFragmentRoot();
	}

	public void presentActivity(Class<?> clazz, AnimType animType, boolean finish) {
		activity.presentActivity(clazz, animType, finish);
	}

	public void presentActivity(LasqueIntent intent, AnimType animType, boolean finish) {
		activity.presentActivity(intent, animType, finish);
	}

	public void presentModalNavigationActivity(Class<?> controllerActivity, ActivityController parentController,
			AnimType anim, AnimType dismissAnim, boolean hideAfterAnim) {
		presentModalNavigationActivity(controllerActivity, parentController, anim, dismissAnim, hideAfterAnim, false);
	}

	public void presentModalNavigationActivity(Class<?> controllerActivity, ActivityController parentController,
			AnimType anim, AnimType dismissAnim, boolean hideAfterAnim, boolean presentWithAnim) {
		activity.presentModalNavigationActivity(controllerActivity, parentController, anim, dismissAnim,
				hideAfterAnim, presentWithAnim);
	}

	/**
	 * 启动一个模态的Activity，根控制器由 parentControllerActivity 类创建
	 */
	public void presentModalNavigationActivity(Class<?> controllerActivity, Class<?> parentControllerActivity,
			AnimType anim, AnimType dismissAnim, boolean hideAfterAnim) {
		// The class is instantiated by reflection and cast to ActivityController, so it must
		// produce one.
		presentModalNavigationActivity(controllerActivity,
				(ActivityController) ReflectUtil.newInstance(parentControllerActivity), anim, dismissAnim,
				hideAfterAnim);
	}

	public void filpModalNavigationActivity(Class<?> activityController, ActivityController parentController,
			boolean anim, boolean isPop) {
		activity.filpModalNavigationActivity(activityController, parentController, anim, isPop);
	}

	public void dismissActivity() {
		activity.dismissActivity();
	}

	public void dismissActivityWithAnim() {
		// Uses the activity's own default dismiss animation.
		activity.dismissActivityWithAnim();
	}

	public void dismissActivityWithAnim(AnimType dismissAnim) {
		activity.dismissActivityWithAnim(dismissAnim);
	}

	/**
	 * 获取当前界面关闭动画
	 */
	public AnimType getDismissAnimType() {
		return activity.getDismissAnimType();
	}
}
