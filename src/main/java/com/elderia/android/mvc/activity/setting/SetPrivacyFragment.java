/*
 * Shows the privacy settings page, which has a switch for automatic friend acceptance and a cache
 * button. The switch starts from UserConfig.shared.isPrivate(), and its state is written back only
 * in onBack, which the navigation back button also calls before dismissing. The cache button asks
 * for confirmation through an alert, and the inner ClearCacheConfirm delegate runs when the user
 * confirms.
 */
package com.elderia.android.mvc.activity.setting;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.setting.SettingButton;
import com.elderia.android.mvc.view.setting.SettingSwichCell;
import com.elderia.android.service.account.StringListCache;
import com.elderia.android.service.account.UserConfig;

/**
 * 隐私设置
 */
public class SetPrivacyFragment extends ElderiaFragment implements
        View.OnClickListener {
    /**
     * 布局ID
     */
    public static final int layoutId = R.layout.setting_privacy_fragment;

    /**
     * 自动加好友开关
     */
    private SettingSwichCell friendAcceptSwitch;

    /**
     * 清除缓存
     */
    private SettingButton clearCacheButton;

    /**
     * 隐私设置
     */
    public SetPrivacyFragment() {
        // 构建布局
        this.setRootViewLayoutId(layoutId);
    }

    /**
     * 清除缓存委托
     */
    public class ClearCacheConfirm implements LasqueViewHelper.AlertDelegate {
        @Override
        public void onAlertConfirm(AlertDialog alert) {
            // Runs only on confirmation: it calls save on the shared StringListCache, then shows
            // the completion hub with a 1500 duration argument.
            StringListCache.INSTANCE.save();
            hubShow(R.string.set_privacy_cache_clear_completed,
                    1500L);
        }
    }

    /**
     * 初始化
     *
     * @param layout 视图
     */
    @Override
    protected void loadView(ViewGroup layout) {
        super.loadView(layout);
        // 自动加好友
        friendAcceptSwitch = (SettingSwichCell) getViewById(R.id.friendAccept);
        // The switch starts from isPrivate, so switch on means isPrivate is true; onBack writes
        // the same state back with setPrivate.
        friendAcceptSwitch.setButton(
                R.string.set_privacy_friend_accept,
                UserConfig.shared.isPrivate());

        // 清除缓存
        clearCacheButton = (SettingButton) getViewById(R.id.cacheClearButton);
        clearCacheButton.setOnClickListener(this);
    }

    /**
     * 返回按钮事件
     *
     * @param button
     */
    @Override
    public void navigatorBarBackAction(
            LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        // onBack saves the switch state before the activity closes; without this call, leaving by
        // the navigation button would drop the change.
        this.onBack();

        this.dismissActivityWithAnim();
    }

    /**
     * 加载导航栏
     *
     * @param navigatorBar
     */
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
        // 显示标题
        this.setTitle(R.string.setting_btn_set_privacy);

        // 允许返回
        this.showBackButton(true);
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onBack() {
        // This is the only place the switch value is stored, so toggling alone saves nothing until
        // the page is left.
        UserConfig.shared.setPrivate(friendAcceptSwitch.isSwitchOn());
        return super.onBack();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // Taps that follow the previous one too quickly are ignored, so a double tap opens one
        // alert.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.cacheClearButton:
                alert(new ClearCacheConfirm(),
                        R.string.set_privacy_cache_clear,
                        R.string.set_privacy_cache_clear_msg);
                break;
        }
    }

    /**
     * 结束View的构建
     *
     * @param view
     */
    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        // The cache button gets its label only after the view is built.
        clearCacheButton.setButton(R.string.set_privacy_cache_clear, false);
    }
}
