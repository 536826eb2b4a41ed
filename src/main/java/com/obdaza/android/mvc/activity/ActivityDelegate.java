package com.obdaza.android.mvc.activity;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.anim.AnimType;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabFragmentActivity;

/**
 * Activity 代理
 * <p>
 * 1.负责分发Controller的事件
 * <p>
 * 2.该层可以添加通用配置和方法以满足项目需求
 * 
 */
public class ActivityDelegate {
	private ActivityController controller;

	protected CameraHost context;

	/**
	 * Activity 代理
	 * 
	 */
	public ActivityDelegate(ActivityController controller) {
		this.controller = controller;
	}

	/**
	 * 获取上下文
	 */
	public MvcFragmentActivity getFragmentActivity() {
		return this.controller.getFragmentActivity();
	}

	/**
	 * 根据ID获取View
	 * 
	 * @param id
	 * @return View
	 */
	public <T extends View> T getViewById(int id) {
		return this.controller.getViewById(id);
	}

	/**
	 * Sets the title to be displayed.
	 * 
	 * @param title the title to be displayed
	 */
	public void setTitle(String title) {
		this.controller.setTitle(title);
	}

	/**
	 * 显示一个提示
	 * 
	 * @param message
	 */
	public void hubShow(int message) {
		this.controller.hubShow(message, 0L);
	}

	/**
	 * 显示一个提示
	 * 
	 * @param message
	 */
	public void hubShow(String message) {
		this.controller.hubShow(message);
	}

	/**
	 * 显示一个提示
	 * 
	 * @param message
	 * @param delayTime 毫秒
	 */
	public void hubShow(int message, long delayTime) {
		this.controller.hubShow(message, delayTime);
	}

	/**
	 * 显示一个提示
	 * 
	 * @param message
	 * @param delayTime 毫秒
	 */
	public void hubShow(String message, long delayTime) {
		this.controller.hubShow(message, delayTime);
	}

	/**
	 * 启动Activity
	 * 
	 * @param clazz Activity对应的class
	 * @param animType 转场动画类型
	 * @param finish 是否关闭当前Activity
	 */
	public void presentActivity(Class<?> clazz, AnimType animType, boolean finish) {
		this.controller.presentActivity(clazz, animType, finish);
	}

	/**
	 * 定位Fragment
	 * 
	 * @param fragment 目标fragment
	 */
	public void pushFragment(ActivityController fragment) {
		this.controller.pushFragment(fragment);
	}

	/**
	 * 切换Fragment
	 * 
	 * @param fragment 目标fragment
	 */
	public void tabToggleFragment(ActivityController fragment) {
		this.controller.tabToggleFragment(fragment);
	}

	/**
	 * 弹出Fragment
	 * 
	 * @param str
	 */
	public void popFragment(String str) {
		this.controller.popFragment(str);
	}

	/**
	 * 弹出Fragment到最底层
	 */
	public void popFragmentRoot() {
		this.controller.popFragmentRoot();
	}

	/**
	 * 弹出Fragment
	 */
	public void popFragment() {
		this.controller.popFragment();
	}

	/**
	 * 设置是否全屏收拾点
	 */
	public void wantFullScreen(boolean pre) {
		this.controller.wantFullScreen(pre);
	}

	/**
	 * 手动呼出软件输入事件
	 */
	public void bindSoftInputEvent() {
		this.controller.bindSoftInputEvent();
	}

	/**
	 * 当前Fragment是否为Pause阶段
	 */
	public boolean isFragmentPause() {
		return this.controller.isFragmentPause();
	}

	/**
	 * 关闭当前Fragment
	 */
	public void dismissActivity() {
		this.controller.dismissActivity();
	}

	/**
	 * 显示或者关闭视图
	 * 
	 * @param view
	 * @param show
	 */
	public void showView(View view, boolean show) {
		this.controller.showView(view, show);
	}

	/**
	 * 返回事件
	 * 
	 * @return boolean 是否返回 false: 不返回；true: 返回
	 */
	public boolean onBack() {
		return true;
	}

	/**
	 * 获取当前Activity的Tab
	 */
	public LasqueTabFragmentActivity tabActivity() {
		return this.controller.tabActivity();
	}

	/**
	 * Called to have the delegate build its user interface into the given
	 * root view. The default implementation does nothing.
	 * 
	 * @param root the root view of the screen
	 */
	public void loadView(ViewGroup root) {

	}

	/**
	 * Called after the view has been loaded. It can be used here to do some
	 * customization of the view. The default implementation does nothing.
	 * 
	 * @param root the root view of the screen
	 */
	public void viewDidLoad(ViewGroup root) {

	}

	/**
	 * Called when the Fragment is visible to the user.
	 */
	public void onResume() {

	}

	/**
	 * Called when the Fragment is no longer resumed.
	 */
	public void onPause() {
	}

	/**
	 * Called when the activityDelegate is no longer used.
	 */
	public void onDestroy() {
	}

	/**
	 * Set the requested activity orientation.
	 * 
	 * @param requestedOrientation An orientation constant
	 */
	public void setRequestedOrientation(int requestedOrientation) {
		this.controller.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * If the others controller activity have the tab , the method will return true.
	 */
	public boolean hasTabbar() {
		return this.controller.hasTabbar();
	}

	/**
	 * Set the tabbar whether it is visible.
	 */
	public void showTabbar(boolean show) {
		this.controller.showTabbar(show);
	}

	/**
	 * Get the Tabbar's height
	 */
	public int tabbarHeight() {
		return this.controller.tabbarHeight();
	}

	/**
	 * 获取当前屏的根视图
	 * 
	 * @return View
	 */
	public <T extends View> T getRootView() {
		return this.controller.getRootView();
	}

	/**
	 * navigatorBar left item clicked event
	 * 
	 * @param navigatorBarButton navigatorBar button
	 */
	public void navigatorBarLeftAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
		this.controller.navigatorBarLeftAction(navigatorBarButton);
	}

	/**
	 * navigatorBar right item clicked event
	 * 
	 * @param navigatorBarButton navigatorBar button
	 */
	public void navigatorBarRightAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
		this.controller.navigatorBarRightAction(navigatorBarButton);
	}

	/**
	 * navigatorBar back item clicked event
	 * 
	 * @param navigatorBarButton navigatorBar button
	 */
	public void navigatorBarBackAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
		this.controller.navigatorBarBackAction(navigatorBarButton);
	}

	/**
	 * navigatorBar cancel item cancel event
	 * 
	 * @param navigatorBarButton navigatorBar button
	 */
	public void navigatorBarCancelAction(
			LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton) {
		this.controller.navigatorBarCancelAction(navigatorBarButton);
	}

	/**
	 * 当前Activity关闭时事件
	 * 
	 * @param animated 动画是否播放
	 * @param replace 是否为重载Activity
	 */
	public void onFragmentAnimationEnd(boolean animated, boolean replace) {

	}

	/**
	 * 执行Activity回收事件
	 */
	public void onDestroyView() {
		controller = null;
		context = null;
	}

	/**
	 * Fragment 取消事件
	 */
	public void onDetach() {
		onDestroy();
	}

	/**
	 * 运行在主线程
	 */
	public void runOnUiThread(Runnable action) {
		this.controller.runOnUiThread(action);
	}

	/**
	 * fragment Resume event
	 */
	public void onResumeFragment() {

	}

	/**
	 * fragment pause event
	 */
	public void onPauseFragment() {

	}

	/**
	 * 获取Activity标题
	 */
	public String getTitle() {
		return this.controller.getTitle();
	}

	/**
	 * 获取当前界面收拾
	 */
	public AnimType getDismissAnimType() {
		return this.controller.getDismissAnimType();
	}

	/**
	 * 启动一个模态的Activity
	 * 
	 * @param controllerActivity 需要启动的Controller对应的Activity
	 * @param parentController 父Controller
	 * @param anim 转场动画效果
	 * @param dismissAnim 关闭动画效果
	 * @param hideAfterAnim 关闭前一个Activity
	 */
	public void presentModalNavigationActivity(
			final Class<?> controllerActivity,
			final ActivityController parentController, final AnimType anim,
			final AnimType dismissAnim, final boolean hideAfterAnim) {
		presentModalNavigationActivity(controllerActivity, parentController,
				anim, dismissAnim, hideAfterAnim, false);
	}

	/**
	 * 启动一个模态的Activity
	 * 
	 * @param controllerActivity 需要启动的Controller对应的Activity
	 * @param parentController 父Controller
	 * @param anim 转场动画效果
	 * @param dismissAnim 关闭动画效果
	 * @param hideAfterAnim 关闭前一个Activity
	 * @param presentWithAnim 添加打开动画效果
	 */
	public void presentModalNavigationActivity(
			final Class<?> controllerActivity,
			final ActivityController parentController, final AnimType anim,
			final AnimType dismissAnim, final boolean hideAfterAnim,
			final boolean presentWithAnim) {
		this.controller.presentModalNavigationActivity(controllerActivity,
				parentController, anim, dismissAnim, hideAfterAnim,
				presentWithAnim);
	}

	/**
	 * 启动一个模态的Activity
	 * 
	 * @param controllerActivity 需要启动的Controller对应的Activity
	 * @param parentControllerActivity 父Controller对应的Activity
	 * @param anim 转场动画效果
	 * @param dismissAnim 关闭动画效果
	 * @param hideAfterAnim 关闭前一个Activity
	 */
	public void presentModalNavigationActivity(
			final Class<?> controllerActivity,
			final Class<?> parentControllerActivity, final AnimType anim,
			final AnimType dismissAnim, final boolean hideAfterAnim) {
		this.controller.presentModalNavigationActivity(controllerActivity,
				parentControllerActivity, anim, dismissAnim, hideAfterAnim);
	}

	/**
	 * 总是关闭当前界面事件（前与对应的后转属性对应，后与前转属性对应）
	 * 
	 * @param anim 转场属性（前）
	 * @param isPop 关闭事件是否播放(后)
	 */
	public void filpModalNavigationActivity(
			final Class<?> activityController,
			final ActivityController parentController, final boolean anim,
			final boolean isPop) {
		this.controller.filpModalNavigationActivity(activityController,
				parentController, anim, isPop);
	}

	/**
	 * 使用动画关闭当前界面
	 * 
	 * @param dismissAnim 关闭动画属性
	 */
	public void dismissActivityWithAnim(AnimType dismissAnim) {
		this.controller.dismissActivityWithAnim(dismissAnim);
	}

	/**
	 * 使用动画关闭界面
	 */
	public void dismissActivityWithAnim() {
		this.controller.dismissActivityWithAnim();
	}
}
