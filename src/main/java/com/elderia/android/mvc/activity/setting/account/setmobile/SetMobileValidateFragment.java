/*
 * Shown when a mobile number is already bound. The message text embeds user.mobile, the check
 * button pushes SetMobileCaptchaFragment to continue with captcha verification, and the delete
 * button clears the number, reports the changed user to UserManager and goes back. Both buttons
 * ignore rapid repeat taps.
 */
package com.elderia.android.mvc.activity.setting.account.setmobile;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;

/**
 * 已绑定手机号验证
 * 
 */
public class SetMobileValidateFragment extends SetUserBaseFragment implements View.OnClickListener {
    public final static int layoutId = R.layout.setting_account_set_mobile_validate_fragment;

    public SetMobileValidateFragment() {
        this.setRootViewLayoutId(layoutId);
    }

    private ElderiaIconLabel messageText;
    private LasqueButton checkButton;
    private LasqueButton deleteButton;

    @Override
    protected void loadView(ViewGroup view) {
        this.messageText = (ElderiaIconLabel) this.getViewById(R.id.messageText);
        // The bound number fills the placeholder of the set_mobile_validate_message format string.
        this.messageText.setText(this.formatResStr(R.string.set_mobile_validate_message,
                user.mobile));

        this.checkButton = (LasqueButton) this.getViewById(R.id.checkButton);
        this.checkButton.setOnClickListener(this);
        this.deleteButton = (LasqueButton) this.getViewById(R.id.deleteButton);
        this.deleteButton.setOnClickListener(this);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        super.navigatorBarLoaded(bar);
        this.setTitle(R.string.set_mobile_title);
    }

    @Override
    public void onClick(View v) {
        if (LasqueViewHelper.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.checkButton:
                this.pushFragment(new SetMobileCaptchaFragment());
                return;
            case R.id.deleteButton:
                // Unbinding order: the progress hub is shown first, then mobile becomes the empty
                // string rather than null, UserManager is notified with the same user object, and
                // the screen navigates back.
                this.hubShow(R.string.set_mobile_loading);
                user.mobile = "";
                UserManager.instance.onUserChanged(user);
                this.navigatorBarBackAction(null);
                return;
        }
    }
}
