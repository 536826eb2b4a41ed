package com.elderia.android.mvc.activity.setting.about;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.view.common.CopyrightFooterView;
import com.elderia.android.mvc.view.setting.SettingButton;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.service.account.UpdateService;

/**
 * AboutFragment
 */
public class AboutFragment extends ElderiaFragment implements View.OnClickListener,
		CopyrightFooterView.CopyrightFooterViewDelegate {

	/**
	 * 布局ID
	 */
	public static final int layoutId = R.layout.setting_about_fragment;

	/**
	 * 版本按钮
	 */
	private SettingRightTextButton versionButton;

	/**
	 * 功能介绍按钮
	 */
	private SettingButton featuresButton;

	/**
	 * 帮助中心按钮
	 */
	private SettingButton helpCenterButton;
	/**
	 * 版权页显示
	 */
	private CopyrightFooterView footerView;

	/**
	 * AboutFragment
	 */
	public AboutFragment() {
		// 构建布局
		this.setRootViewLayoutId(layoutId);
	}

	/**
	 * 初始化
	 *
	 * @param view
	 */
	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		// 检查更新
		versionButton = (SettingRightTextButton) getViewById(R.id.versionButton);
		versionButton.setOnClickListener(this);
		// 功能介绍
		featuresButton = (SettingButton) getViewById(R.id.featuresButton);
		featuresButton.setOnClickListener(this);
		// 帮助中心
		helpCenterButton = (SettingButton) getViewById(R.id.hlepCenterButton);
		helpCenterButton.setOnClickListener(this);

		footerView = (CopyrightFooterView) this.getViewById(R.id.footerView);
		// Footer clicks come back through onCopyrightFooterViewClicked.
		footerView.setDelegate(this);
	}

	/**
	 * 加载导航栏
	 *
	 * @param navigatorBar
	 */
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		this.setTitle(R.string.setting_btn_about);

		// 显示后退按钮
		this.showBackButton(true);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		// 防止双击
		if (LasqueViewHelper.isFastDoubleClick()) return;
		// Ids not listed in this switch are ignored.
		switch (view.getId()) {
			case R.id.versionButton:   // 检查更新
				// 是否升级
				if (!UpdateService.INSTANCE.isUpdateAvailable()) {
					// checkUpdate is called only when an update is already reported as available;
					// otherwise the user only gets this toast.
					context.showToast(R.string.apk_update_version_best);
				} else {
					UpdateService.INSTANCE.checkUpdate();
				}
				break;
			case R.id.featuresButton: // 功能介绍
				// Both web rows go through openWebPage and differ only in the URL.
				openWebPage(ServerUrls.introUrl);
				break;
			case R.id.hlepCenterButton: // 帮助中心
				openWebPage(ServerUrls.helpUrl);
				break;
		}
	}

	/**
	 * 版权页点击事件处理
	 */
	@Override
	public void onCopyrightFooterViewClicked(String webUrl) {
		// Same steps as openWebPage, but the URL comes from the footer.
		WebFragment fragment = new WebFragment();
		fragment.setUrl(webUrl);
		presentModalNavigationActivity(fragment);
	}

	/**
	 * 结束View的构建
	 *
	 * @param view
	 */
	@Override
	protected void viewDidLoad(ViewGroup view) {
		// 功能介绍
		featuresButton
				.setButton(R.string.about_title_features, true);

		// 帮助中心
		helpCenterButton.setButton(
				R.string.about_title_helpcenter, true);
		// 检查更新
		versionButton
				.setButton(
						R.string.about_title_versions,
						UpdateService.INSTANCE.buildTypeCodeMap(), false);
		// 是否升级
		if (UpdateService.INSTANCE.isUpdateAvailable()) {
			// The dot and the right-hand text appear only when an update is available; otherwise
			// the row keeps what setButton gave it.
			versionButton.showDot(true);
			// Fills the format string with the update's version first, then the value of
			// buildTypeCodeMap, in that order.
			String update = String.format(
					getResString(R.string.apk_update_version_format),
					UpdateService.INSTANCE.getUpdateInfo().version,
					UpdateService.INSTANCE.buildTypeCodeMap());
			versionButton.setRightText(update);
		}
	}

	/**
	 * 打开网页
	 */
	private void openWebPage(String url){
		// Each call creates a new WebFragment and presents it modally in its own navigation
		// activity.
		WebFragment fragment = new WebFragment();
		fragment.setUrl(url);
		presentModalNavigationActivity(fragment);
	}
}
