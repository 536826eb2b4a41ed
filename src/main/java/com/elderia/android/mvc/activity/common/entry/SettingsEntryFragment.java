/*
 * Settings menu of nine SettingButtons that open settings screens as modal screens, plus a logout
 * button that asks for confirmation in an action sheet before running a LogoutRequest. loadView
 * binds the buttons, routes their clicks to onClick and subscribes to PushService. viewDidLoad
 * fills in their labels and icons, and onDestroyView unsubscribes. PushService updates drive the
 * account dot and the upload-task and about badges.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.activity.application.order.OrderMenuFragment;
import com.elderia.android.mvc.activity.common.ScanQRFragement;
import com.elderia.android.mvc.activity.common.UploadTaskFragment;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.setting.SetPixelFragment;
import com.elderia.android.mvc.activity.setting.SetPrivacyFragment;
import com.elderia.android.mvc.activity.setting.about.AboutFragment;
import com.elderia.android.mvc.activity.setting.about.FeedbackListFragment;
import com.elderia.android.mvc.activity.setting.account.AccountFragment;
import com.elderia.android.mvc.activity.setting.userinfo.UserInfoFragment;
import com.elderia.android.mvc.view.setting.SettingButton;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.service.account.LogoutRequest;
import com.elderia.android.service.account.PushService;
import com.elderia.android.validation.animation.AnimType;

/**
 * 设置入口
 * 
 */
public class SettingsEntryFragment extends ElderiaFragment
        implements View.OnClickListener, LasqueActionSheet.OnActionSheetClickDelegate, PushService.PushServiceListener {

    public static final int layoutId = R.layout.common_entry_settings_fragment;

    public SettingsEntryFragment() {
        setRootViewLayoutId(layoutId);
    }

    /** 账户按钮 **/
    private SettingButton accountButton;

    /** 用户资料 **/
    private SettingButton userInfoButton;

    /** 扫一扫 **/
    private SettingButton qrButton;

    /** 设置像素按钮 **/
    private SettingButton setPixelButton;

    /** 设置隐私 **/
    private SettingButton setPrivacyButton;

    /** 订单按钮 **/
    private SettingButton orderButton;

    /** 上传任务按钮 **/
    private SettingButton uploadTaskButton;

    /** 关于按钮 **/
    private SettingButton aboutButton;

    /** 意见反馈 **/
    private SettingButton feedbackButton;

    /** 退出按钮 **/
    private LasqueButton logoutButton;

    @Override
    protected void loadView(ViewGroup view) {
        // Every button's click goes to this fragment's onClick, which tells them apart by view id.
        accountButton = (SettingButton) getViewById(R.id.accountButton);
        accountButton.setOnClickListener(this);
        userInfoButton = (SettingButton) getViewById(R.id.userInfoButton);
        userInfoButton.setOnClickListener(this);
        qrButton = (SettingButton) getViewById(R.id.qrButton);
        qrButton.setOnClickListener(this);
        setPixelButton = (SettingButton) getViewById(R.id.setPixelButton);
        setPixelButton.setOnClickListener(this);
        setPrivacyButton = (SettingButton) getViewById(R.id.setPrivacyButton);
        setPrivacyButton.setOnClickListener(this);
        orderButton = (SettingButton) getViewById(R.id.orderButton);
        orderButton.setOnClickListener(this);
        uploadTaskButton = (SettingButton) getViewById(R.id.uploadTaskButton);
        uploadTaskButton.setOnClickListener(this);
        feedbackButton = (SettingButton) getViewById(R.id.feedbackButton);
        feedbackButton.setOnClickListener(this);
        aboutButton = (SettingButton) getViewById(R.id.aboutButton);
        aboutButton.setOnClickListener(this);
        logoutButton = (LasqueButton) getViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(this);

        // Registered in loadView, before viewDidLoad sets the button content, and removed in
        // onDestroyView.
        PushService.INSTANCE.addListener(this);
    }

    @Override
    public void onActionSheetClicked(LasqueActionSheet actionSheet, int buttonIndex) {
        // Any index other than the cancel index counts as confirming logout, since the sheet holds
        // a single logout item beside cancel.
        if (actionSheet.cancelIndex == buttonIndex) return;
        // The hub with the logout text is shown before the request starts running.
        hubShow(R.string.setting_btn_logout);

        LogoutRequest request = new LogoutRequest();

        // On success LoginActivity is presented with a fade; the error callback is empty, so a
        // failed logout leads to nothing further here.
        request.addDelegate(new BaseService2.ServiceListener() {

            @Override
            public void onServiceError(String message) {
            }

            @Override
            public void onServiceSucceed(boolean resultIsFromCache) {
                presentActivity(LoginActivity.class,AnimType.fade,true);
            }
        });
        request.run();
    }

    @Override
    public void onClick(View v) {
        // Returns early when LasqueViewHelper reports a fast double click, so one quick double tap
        // cannot push two screens.
        if (LasqueViewHelper.isFastDoubleClick()) return;

        ElderiaFragment activity = null;

        switch (v.getId()) {
            case R.id.accountButton:
                activity = new AccountFragment();
                break;
            case R.id.userInfoButton:
                activity = new UserInfoFragment();
                break;
            case R.id.qrButton:
                // Without a camera only a toast is shown and the local fragment stays null, so
                // nothing is pushed.
                if (!context.hasCamera()) {
                    context.showToast(R.string.qr_scan_unsupport);
                    break;
                }

                ScanQRFragement scanActivity = new ScanQRFragement();
                // The scan screen gets this fragment as its origin fragment before it is pushed.
                scanActivity.setOriginFragment(this);
                activity = scanActivity;
                break;
            case R.id.setPixelButton:
                activity = new SetPixelFragment();
                break;
            case R.id.setPrivacyButton:
                activity = new SetPrivacyFragment();
                break;
            case R.id.orderButton:
                activity = new OrderMenuFragment();
                break;
            case R.id.uploadTaskButton:
                activity = new UploadTaskFragment();
                break;
            case R.id.feedbackButton:
                activity = new FeedbackListFragment();
                break;
            case R.id.aboutButton:
                activity = new AboutFragment();
                break;
            case R.id.logoutButton:
                // this.activity is the inherited field passed to the action sheet, not the local
                // fragment variable, which stays null here; logout itself runs later in
                // onActionSheetClicked.
                ElderiaActionSheet.ins(this.activity).init(0, R.string.cancel,
                        R.string.setting_btn_logout).showInView(this);
                break;
        }
        // Only cases that set a fragment push a screen; the logout case, the no-camera case and
        // any unknown id push nothing.
        if (activity != null) pushModalNavigationActivity(activity);
    }

    @Override
    public void onDestroyView() {
        PushService.INSTANCE.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPushServiceInfoChanged(UnreadCounts counts) {
        // The account dot is shown whenever counts.loaded is false and hidden once it is true.
        accountButton.showDot(!counts.loaded);
        uploadTaskButton.setBadge(counts.getPending());
        // The about badge comes from the static UnreadCounts.getNewBadge, not from the counts
        // passed in.
        aboutButton.setBadge(UnreadCounts.getNewBadge());
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        // Labels and icons are set here, after loadView has bound every button field, and each
        // call passes true as its third argument.
        accountButton.setButton(R.string.setting_btn_account, R.drawable.setting_icon_account, true);
        userInfoButton.setButton(R.string.setting_btn_userinfo, R.drawable.setting_icon_userinfo, true);
        qrButton.setButton(R.string.setting_btn_qr, R.drawable.setting_icon_qr, true);
        setPixelButton.setButton(R.string.setting_btn_set_pixel, R.drawable.setting_icon_pixel, true);
        setPrivacyButton.setButton(R.string.setting_btn_set_privacy, R.drawable.setting_icon_privacy, true);
        orderButton.setButton(R.string.setting_btn_orders, R.drawable.setting_icon_orders, true);
        uploadTaskButton.setButton(R.string.setting_btn_upload_task, R.drawable.setting_icon_upload_task, true);
        feedbackButton.setButton(R.string.feedback_title, R.drawable.setting_icon_feedback, true);
        aboutButton.setButton(R.string.setting_btn_about, R.drawable.setting_icon_about, true);
    }
}
