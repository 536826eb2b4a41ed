/*
 * Pager of welcome pages, one WelcomeFragment per entry in WelcomeFragment.colors, with a dot
 * indicator kept in step with the current page. Swiping past the end or tapping done on the last
 * page calls enterApp. enterApp stores HAS_VIST_WELCOME in the user preferences, then opens the
 * login screen or the tab screen depending on whether a cached user exists. ElderiaEntryActivity
 * reads the same flag to decide whether to show this screen.
 */
package com.elderia.android.mvc.activity.guide;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.obdaza.android.mvc.view.widget.LasqueFragmentPager;
import com.obdaza.android.mvc.view.widget.LasquePager;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragmentActivity;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.validation.animation.AnimType;

/**
 * 
 * @Description: 欢迎界面
 */
public class WelcomeActivity extends ElderiaFragmentActivity implements
		LasqueFragmentPager.LasqueFragmentPagerDelegate, WelcomeFragment.WelcomeFragmentDelegate {

	/**
	 * Preference key also read by ElderiaEntryActivity.welcomeViewed; its value becomes true once
	 * enterApp runs.
	 */
	public static final String HAS_VIST_WELCOME = "hasVistedWelcome";

	// 资源ID
	public static final int layoutId = R.layout.guide_welcome_activity;

	// 分页控件
	private LasquePager pageIndicator;

	// 主控件
	private LasqueFragmentPager pager;

	@Override
	protected void initActivity() {
		super.initActivity();
		setRootView(layoutId, 0);
		setAppExitInfoId(R.string.elderia_exit_info);
	}

	@Override
	protected void initView() {
		super.initView();
		pager = (LasqueFragmentPager) getViewById(R.id.viewPager);
		// The indicator's page count comes from lasqueViewPagerTotal, the same count the pager
		// uses, so both have one entry per color.
		pager.bindView(getSupportFragmentManager(), this);

		pageIndicator = (LasquePager) getViewById(R.id.pageCheckView);
		pageIndicator.setCheckRes(R.drawable.guide_page_checked,
				R.drawable.guide_page_unchecked, lasqueViewPagerTotal());
		pageIndicator.buildPager();
	}

	@Override
	public Fragment lasqueViewPagerBuildFragment(int index) {
		WelcomeFragment fragment = new WelcomeFragment();
		// Only the final index gets isLastPage true; with five colors, index 4 is the page that
		// shows the done button.
		fragment.setIndex(index, index == lasqueViewPagerTotal() - 1);
		// context is set directly on the fragment before it is attached.
		fragment.context = context;
		fragment.setDelagete(this);
		return fragment;
	}

	@Override
	public void lasqueViewPagerPageChanged(int index) {
		pageIndicator.changePage(index);
	}

	@Override
	public int lasqueViewPagerTotal() {
		return WelcomeFragment.colors.length;
	}

	@Override
	public void lasqueViewPagerEnded() {
		// Swiping past the last page and the done button lead to the same enterApp.
		enterApp();
	}

	@Override
	public void onWelcomeFragmentEnded() {
		enterApp();
	}

	/**
	 * 进入APP
	 */
	private void enterApp() {
		SharedPreferences.Editor editor = UserManager.instance.getPreferences()
				.edit();
		editor.putBoolean(HAS_VIST_WELCOME, true);
		// commit writes synchronously, so the flag is stored before the next screen is presented.
		editor.commit();
		// 用户信息缓存
		UserManager userManager = UserManager.instance;
		// Same cached-user test as the entry activity, but without its server lookup for a
		// recorded login.
		User prefs = userManager.prefsEditor();
		if (prefs == null) {
			// 跳转到登陆
			presentActivity(LoginActivity.class, AnimType.fade, true);
		} else {
			presentActivity(ElderiaTabFragmentActivity.class, AnimType.fade,
					true);
		}

	}

}
