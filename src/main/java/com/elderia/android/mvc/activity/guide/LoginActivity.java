package com.elderia.android.mvc.activity.guide;

import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.activity.ElderiaFragmentActivity;
import com.elderia.android.common.mvc.activity.ElderiaTabFragmentActivity;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.activity.guide.sigup.SigupEmailEntryFragment;
import com.elderia.android.mvc.view.common.CopyrightFooterView;
import com.elderia.android.mvc.view.guide.LoginInputView;
import com.elderia.android.service.account.LoginRequest;
import com.elderia.android.validation.animation.AnimType;

/**
 * @Description: 登陆界面
 */
public class LoginActivity extends ElderiaFragmentActivity implements CopyrightFooterView.CopyrightFooterViewDelegate,
		LoginInputView.LoginInputViewDelegate {

	// 资源ID
	public static final int layoutId = R.layout.guide_login_activity;

	// 登陆界面
	private LoginInputView loginInputView;

	// 版权声明
	private CopyrightFooterView footerView;

	@Override
	protected void initActivity() {
		super.initActivity();
		setRootView(layoutId, 0);
		setAppExitInfoId(R.string.elderia_exit_info);
	}

	@Override
	protected void initView() {
		super.initView();

		// 登陆相关模块
		loginInputView = (LoginInputView) getViewById(R.id.loginInputView);
		loginInputView.setDelegate(this);

		// 版权声明
		footerView = (CopyrightFooterView) getViewById(R.id.footerView);
		footerView.setDelegate(this);

		// 绑定软键盘事件
		bindSoftInputEvent();
	}

	/**
	 * 登陆
	 */
	@Override
	public void onLoginInputViewSigin(String email, String password) {
		// The loading hub is shown before the request runs; the next screen is opened from inside
		// the listener.
		hubShow(R.string.login_loading);
		new LoginRequest(email, password).addDelegate(new BaseService2.ServiceListener() {

			// The success argument is not read; any call to onServiceSucceed presents the tab
			// screen.
			@Override
			public void onServiceSucceed(boolean success) {
				// 跳转到主页
				presentActivity(ElderiaTabFragmentActivity.class, AnimType.fade, true);

			}

			@Override
			public void onServiceError(String errorMsg) {

			}

		}).run();

	}

	/**
	 * 注册
	 */
	@Override
	public void onLoginInputViewSigup() {
		// Sign-up is presented as a new modal navigation, while the password page below uses the
		// push variant.
		presentModalNavigationActivity(new SigupEmailEntryFragment());
	}

	/**
	 * 找回密码
	 */
	@Override
	public void onLoginInputViewFindPassword() {
		WebFragment webFragment = new WebFragment();
		// The address comes from ServerUrls.forgetPasswordUrl, not from the input view.
		webFragment.setUrl(ServerUrls.forgetPasswordUrl);
		pushModalNavigationActivity(webFragment);
	}

	/**
	 * 版权声明
	 */
	@Override
	public void onCopyrightFooterViewClicked(String url) {
		WebFragment webFragment = new WebFragment();
		// The URL is passed on exactly as the footer supplies it.
		webFragment.setUrl(url);
		presentModalNavigationActivity(webFragment);
	}
}
