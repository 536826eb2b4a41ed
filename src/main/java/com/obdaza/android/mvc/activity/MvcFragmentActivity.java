/*
 * Hosts a stack of ActivityController fragments in one container view and moves between them, and
 * between activities, with configurable transition animations. In onCreate the activity is
 * registered in ActivityStack, a subclass's initActivity sets the root layout, container id and
 * context, and then the root view is built and the root controller taken from the context is
 * added. pushFragment hides the current fragment and adds the new one to the back stack, guarded
 * by the pending flag. The pop methods unwind that stack and fall back to finishing the activity.
 * Back presses, key-ups and rightward flings are offered first to the key listener and the visible
 * controller, before the default handling.
 */
package com.obdaza.android.mvc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.obdaza.android.mvc.core.ActivityStack;
import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.anim.AnimType;

/**
 * 控制器容器Activity
 * <p>
 * 负责加载根布局，管理控制器(Fragment)的切换、转场动画、返回事件以及界面跳转
 */
public class MvcFragmentActivity extends FragmentActivity {

	/**
	 * Intent中传递关闭动画类型名称的键
	 */
	public static final String DISMISS_ANIM_KEY = "dismissAnimType";

	/**
	 * 连续两次返回退出应用的间隔 (毫秒)
	 */
	private static final long EXIT_INTERVAL = 2000;

	/**
	 * 框架上下文
	 */
	protected CameraHost context;

	/**
	 * 根布局ID，Fragment容器ID (0: 无容器)
	 */
	private int rootLayoutId, fragmentContainerId;

	/**
	 * 根视图
	 */
	private ViewGroup rootView;

	/**
	 * Fragment切换动画：前进，返回，替换
	 */
	private AnimType pushAnim, popAnim, transformAnim;

	/**
	 * 退出提示文字ID
	 */
	private int appExitInfoId;

	/**
	 * 上次按返回键的时间
	 */
	private long lastBackTime;

	/**
	 * 是否为前往新的界面 (false: 返回)
	 */
	boolean pushing;

	/**
	 * 正在切换Fragment，防止重复跳转
	 */
	private boolean pending;

	/**
	 * The callback is built holding this activity, and pushFragment sends message 0 to it each
	 * time it sets pending. resetPending is the only shown code that clears the flag again.
	 */
	private final Handler resetHandler = new Handler(new DeferredResetCallback(this));

	/**
	 * 按键监听
	 */
	private ActivityKeyListener keyListener;

	/**
	 * 左滑返回手势
	 */
	private GestureDetector slideBackDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.INSTANCE.push(this);
		// initActivity must run before the checks below, because subclasses call setRootView
		// there. Until it runs, both ids are still 0, so no view or fragment would be built.
		initActivity();
		if (rootLayoutId != 0) {
			rootView = LasqueViewHelper.buildView(this, rootLayoutId);
			setContentView(rootView);
		}
		// A root controller is taken only when there is a container to put it in and a context to
		// take it from. presentModalNavigationActivity and filpModalNavigationActivity call
		// context.setController before starting the next activity, and this call is where an
		// activity reads a controller back.
		ActivityController root = fragmentContainerId == 0 || context == null ? null : context.takeController();
		if (root != null) joinFragment(root);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the push in onCreate. Without it, exitApp would later call finish on
		// activities that are already destroyed.
		ActivityStack.INSTANCE.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化Activity (设置上下文、根布局、动画等，可在构造函数中调用)
	 */
	protected void initActivity() {
	}

	/**
	 * 根布局加载后初始化视图
	 */
	protected void initView() {
	}

	/**
	 * 设置根布局
	 * 
	 * @param layoutId 根布局ID
	 * @param fragmentContainerId Fragment容器ID，0为无容器
	 */
	protected void setRootView(int layoutId, int fragmentContainerId) {
		// This only takes effect when called from initActivity, because onCreate reads both ids
		// right after that call. fragmentContainerId is also the container that every fragment
		// method below uses.
		this.rootLayoutId = layoutId;
		this.fragmentContainerId = fragmentContainerId;
	}

	/**
	 * 设置退出提示文字 (根界面按返回键时提示，再按一次退出应用)
	 */
	protected void setAppExitInfoId(int appExitInfoId) {
		this.appExitInfoId = appExitInfoId;
	}

	/**
	 * 应用即将退出
	 */
	protected void onApplicationWillExit() {
		ActivityStack.INSTANCE.exitApp();
	}

	/**
	 * 设置Fragment切换动画
	 * 
	 * @param pushAnim 前进动画
	 * @param popAnim 返回动画
	 */
	protected void setfragmentChangeAnim(AnimType pushAnim, AnimType popAnim) {
		// Same-class replacement reuses the push animation.
		setfragmentChangeAnim(pushAnim, popAnim, pushAnim);
	}

	/**
	 * 设置Fragment切换动画
	 * 
	 * @param pushAnim 前进及替换动画
	 * @param popAnim 返回动画
	 * @param transformAnim 同类Fragment替换动画
	 */
	protected void setfragmentChangeAnim(AnimType pushAnim, AnimType popAnim, AnimType transformAnim) {
		this.pushAnim = pushAnim;
		this.popAnim = popAnim;
		this.transformAnim = transformAnim;
	}

	/**
	 * 根据名称获取动画类型 (由应用层实现)
	 */
	protected AnimType getAnimType(String key) {
		return null;
	}

	/**
	 * 获取当前界面关闭动画
	 */
	public AnimType getDismissAnimType() {
		// The extra holds the AnimType name written by presentModalNavigationActivity. The base
		// getAnimType returns null, so no dismiss animation plays unless a subclass maps the name
		// back. A missing extra passes null to getAnimType.
		return getAnimType(getIntent().getStringExtra(DISMISS_ANIM_KEY));
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getRootView() {
		return (T) rootView;
	}

	/**
	 * 显示一个提示
	 */
	public void hubShow(int message) {
		LasqueProgressHub.showInView(this, message);
	}

	/**
	 * 点击界面时取消输入框焦点
	 */
	public void bindSoftInputEvent() {
		// Does nothing when no root layout was set.
		if (rootView != null) rootView.setOnTouchListener(new CancelFocusTouchListener(this));
	}

	/**
	 * 取消输入框焦点 (隐藏软键盘)
	 */
	boolean cancelEditTextFocus() {
		// Returns false without calling hideSoftInput when context is null.
		return context != null && context.hideSoftInput();
	}

	/**
	 * 设置跳转状态
	 */
	static void resetPending(MvcFragmentActivity activity, boolean pending) {
		// Static and package-private so that classes in this package that are handed the activity,
		// such as the callback behind resetHandler, can set the flag.
		activity.pending = pending;
	}

	/****************************** Fragment ******************************/

	/**
	 * 获取当前显示的Fragment
	 */
	@SuppressWarnings("unchecked")
	protected <T extends ActivityController> T getLastFragment() {
		// findFragmentById returns the fragment most recently added to the container, so after
		// pushFragment this is the pushed fragment, not the hidden one below it. Returns null when
		// the container is empty or holds something other than an ActivityController.
		Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
		return fragment instanceof ActivityController ? (T) fragment : null;
	}

	/**
	 * 设置切换动画
	 */
	private FragmentTransaction beginTransaction(AnimType in, AnimType out) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// setCustomAnimations takes enter, exit, popEnter and popExit. The getResId(false) and
		// getResId(true) pair of in animates the views on commit, and the pair of out animates
		// them when the entry is popped; a null type gives 0, which means no animation. Example:
		// beginTransaction(pushAnim, null) animates the change, but a pop runs unanimated.
		transaction.setCustomAnimations(in == null ? 0 : in.getResId(false), in == null ? 0 : in.getResId(true),
				out == null ? 0 : out.getResId(false), out == null ? 0 : out.getResId(true));
		return transaction;
	}

	/**
	 * 添加第一个Fragment
	 */
	protected <T extends ActivityController> void joinFragment(T fragment) {
		pushing = true;
		// Added with no animation and no back-stack entry, so this fragment stays as the bottom
		// one that popFragmentRoot returns to.
		getSupportFragmentManager().beginTransaction().add(fragmentContainerId, fragment).commit();
	}

	/**
	 * 用同类的Fragment替换当前Fragment
	 */
	protected <T extends ActivityController> void tansformFragment(T fragment) {
		pushing = true;
		// Replaced without addToBackStack, so pressing back does not bring the replaced fragment
		// back.
		beginTransaction(transformAnim, null).replace(fragmentContainerId, fragment).commit();
	}

	/**
	 * 用其他Fragment替换当前Fragment
	 */
	protected <T extends ActivityController> void replaceFragment(T fragment) {
		pushing = true;
		// pushAnim animates the replacement, and nothing is added to the back stack.
		beginTransaction(pushAnim, null).replace(fragmentContainerId, fragment).commit();
	}

	/**
	 * 前往新的Fragment (加入返回栈)
	 */
	public void pushFragment(ActivityController fragment) {
		// Drops a second push made while one is still pending, for example from two quick taps.
		if (pending) return;
		pending = true;
		resetHandler.sendEmptyMessage(0);
		pushing = true;
		// The class name serves as both the tag and the back-stack entry name, which
		// popFragment(String) matches later. Pushing the same class twice gives two entries with
		// the same name.
		String name = fragment.getClass().getName();
		// 保留下层界面 (隐藏而不销毁视图)，返回时原样显示
		Fragment current = getSupportFragmentManager().findFragmentById(fragmentContainerId);
		FragmentTransaction transaction = beginTransaction(pushAnim, popAnim);
		if (current != null) transaction.hide(current);
		transaction.add(fragmentContainerId, fragment, name).addToBackStack(name).commit();
	}

	/**
	 * 返回栈数量 (0: 当前为根界面)
	 */
	public int backStackEntryCount() {
		return getSupportFragmentManager().getBackStackEntryCount();
	}

	/**
	 * 弹出当前Fragment，已是根界面时关闭Activity
	 */
	public void popFragment() {
		pushing = false;
		// popBackStack is asynchronous, so getLastFragment still returns the popped fragment until
		// the transaction runs.
		if (backStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
		else dismissActivityWithAnim();
	}

	/**
	 * 弹出Fragment直到名称为 name 的Fragment
	 */
	public void popFragment(String name) {
		pushing = false;
		// Flag 0 keeps the named entry and pops everything above it. An unknown name pops nothing.
		getSupportFragmentManager().popBackStack(name, 0);
	}

	/**
	 * 弹出Fragment到最底层
	 */
	public void popFragmentRoot() {
		pushing = false;
		// getBackStackEntryAt(0) would throw on an empty stack.
		if (backStackEntryCount() == 0) return;
		// Popping inclusively from the first entry's id removes every entry. For example, three
		// pushes are all undone, leaving the fragment added by joinFragment.
		getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/****************************** Activity ******************************/

	/**
	 * 启动Activity
	 * 
	 * @param clazz Activity对应的class
	 * @param animType 转场动画类型
	 * @param finish 是否关闭当前Activity
	 */
	public void presentActivity(Class<?> clazz, AnimType animType, boolean finish) {
		presentActivity(new LasqueIntent(this, clazz), animType, finish);
	}

	/**
	 * 启动Activity
	 * 
	 * @param intent 意图
	 * @param animType 转场动画类型，可为null
	 * @param finish 是否关闭当前Activity
	 */
	public void presentActivity(LasqueIntent intent, AnimType animType, boolean finish) {
		startActivity(intent);
		if (finish) finish();
		// overridePendingTransition must come directly after startActivity or finish to apply.
		// getResId(false) is the entering animation and getResId(true) the exiting one.
		if (animType != null) overridePendingTransition(animType.getResId(false), animType.getResId(true));
	}

	/**
	 * 启动一个模态的Activity，controller 为其根控制器
	 * 
	 * @param controllerActivity 需要启动的Activity
	 * @param controller 根控制器
	 * @param anim 转场动画效果
	 * @param dismissAnim 关闭动画效果
	 * @param hideAfterAnim 应用层的"返回时回到首页"标识，框架不作处理
	 */
	public void presentModalNavigationActivity(Class<?> controllerActivity, ActivityController controller,
			AnimType anim, AnimType dismissAnim, boolean hideAfterAnim) {
		presentModalNavigationActivity(controllerActivity, controller, anim, dismissAnim, hideAfterAnim, false);
	}

	/**
	 * 启动一个模态的Activity
	 * 
	 * @param presentWithAnim 先淡出当前界面，动画结束后再跳转
	 */
	public void presentModalNavigationActivity(Class<?> controllerActivity, ActivityController controller,
			AnimType anim, AnimType dismissAnim, boolean hideAfterAnim, boolean presentWithAnim) {
		// Requires context to be set; a null context throws NullPointerException here.
		context.setController(controller);
		LasqueIntent intent = new LasqueIntent(this, controllerActivity);
		// Stored by enum name, so getDismissAnimType in the started activity can map it back
		// through getAnimType.
		if (dismissAnim != null) intent.putExtra(DISMISS_ANIM_KEY, dismissAnim.name());
		// With presentWithAnim, the root view fades to alpha 0 and PresentAfterAnimationListener
		// receives the intent. Without a root view, the activity is started at once instead.
		if (presentWithAnim && rootView != null)
			ViewPropertyAnimator.animate(rootView).alpha(0).setListener(
					new PresentAfterAnimationListener(this, intent, false));
		else presentActivity(intent, anim, false);
	}

	/**
	 * 总是关闭当前界面，以翻转效果打开新的模态界面 (关闭动画沿用当前界面)
	 * 
	 * @param anim 翻转方向 true: 向右; false: 向左
	 * @param isPop 当前界面关闭时是否播放动画
	 */
	public void filpModalNavigationActivity(Class<?> controllerActivity, ActivityController controller,
			boolean anim, boolean isPop) {
		context.setController(controller);
		LasqueIntent intent = new LasqueIntent(this, controllerActivity);
		// Forwards this screen's own dismiss-animation name, so the flipped screen closes the same
		// way this one would have.
		intent.putExtra(DISMISS_ANIM_KEY, getIntent().getStringExtra(DISMISS_ANIM_KEY));
		startActivity(intent);
		finish();
		// When isPop is false the exit resource is 0, so this screen leaves without animation.
		overridePendingTransition(anim ? R.anim.flip_right_in : R.anim.flip_left_in,
				isPop ? (anim ? R.anim.flip_right_out : R.anim.flip_left_out) : 0);
	}

	/**
	 * 关闭当前界面
	 */
	public void dismissActivity() {
		finish();
	}

	/**
	 * 使用打开时指定的关闭动画关闭界面
	 */
	public void dismissActivityWithAnim() {
		dismissActivityWithAnim(getDismissAnimType());
	}

	/**
	 * 使用动画关闭当前界面
	 */
	public void dismissActivityWithAnim(AnimType dismissAnim) {
		finish();
		if (dismissAnim != null) overridePendingTransition(dismissAnim.getResId(false), dismissAnim.getResId(true));
	}

	/****************************** Key ******************************/

	/**
	 * 设置按键监听 (优先于界面处理按键)，null为取消
	 */
	public void setActivityKeyListener(ActivityKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// The back key is left to onBackPressed, which the default onKeyUp calls, so the
			// listener and the fragment see it there only once. Other keys go first to the
			// listener, then to the visible controller.
			if (keyListener != null && keyListener.onActivityKeyDispatcher(this, keyCode)) return true;
			ActivityController fragment = getLastFragment();
			if (fragment != null && fragment.onKeyUp(keyCode, event)) return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 返回: 界面允许时弹出Fragment，根界面时关闭Activity或提示退出应用
	 */
	@Override
	public void onBackPressed() {
		if (keyListener != null && keyListener.onActivityKeyDispatcher(this, KeyEvent.KEYCODE_BACK)) return;
		ActivityController fragment = getLastFragment();
		// A false return from onBack means the controller has handled back itself.
		if (fragment != null && !fragment.onBack()) return;
		if (backStackEntryCount() > 0) {
			popFragment();
		} else if (appExitInfoId == 0) {
			dismissActivityWithAnim();
		} else if (System.currentTimeMillis() - lastBackTime > EXIT_INTERVAL) {
			lastBackTime = System.currentTimeMillis();
			context.showToast(appExitInfoId);
		} else {
			onApplicationWillExit();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ActivityController fragment = getLastFragment();
		// The gesture is watched only when the controller allows it and a swipe would do more than
		// show the exit toast, that is, when there is something to pop or the root closes
		// directly. The detector is created on first use.
		if (fragment != null && fragment.supportSlideBack && (backStackEntryCount() > 0 || appExitInfoId == 0)) {
			if (slideBackDetector == null) slideBackDetector = new GestureDetector(this, new SlideBackListener());
			slideBackDetector.onTouchEvent(ev);
		}
		// The event always reaches super, so the detector watches touches without taking them from
		// the views.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 左滑返回: 向右快速滑动时返回
	 */
	private final class SlideBackListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Accepts only a rightward drag of at least 100 dip, as converted by context.dip2px,
			// that is mostly horizontal. For example, velocities (800, 300) pass and (300, 900)
			// fail. e1 can be null when the down event was not seen.
			if (e1 == null || e2.getX() - e1.getX() < context.dip2px(100)
					|| Math.abs(velocityY) > Math.abs(velocityX)) return false;
			onBackPressed();
			return true;
		}
	}

	/**
	 * Activity按键监听
	 */
	public interface ActivityKeyListener {
		/**
		 * @return true: 已处理该按键
		 */
		boolean onActivityKeyDispatcher(MvcFragmentActivity activity, int keyCode);
	}
}
