/*
 * Password change form with old, new and confirm fields. Pressing the nav bar's Complete button or
 * submitting from the confirm field runs the same check-then-post path. Checks run in order: old
 * password present, new password passes the PASSWORD rule, new differs from old, and confirm
 * equals new. The first failing check focuses its field with a message and stops. Passing all of
 * them posts the three values to /user/changepwd through UserManager, and success closes the
 * screen.
 */
package com.elderia.android.mvc.activity.setting.account;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.setting.TitleTextField;
import com.elderia.android.validation.InputValidator;

public class EditPasswordFragment extends ElderiaFragment implements LasqueEditText.OnLasqueEditTextSubmitListener {
    public static final int layoutId = R.layout.setting_account_edit_password_fragment;

    private TitleTextField oldPasswordField;

    private TitleTextField newPasswordField;

    private TitleTextField confirmPasswordField;

    public EditPasswordFragment() {
        this.setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup view) {
        this.oldPasswordField = (TitleTextField)getViewById(R.id.oldPassword);
        setupPasswordField(this.oldPasswordField,
                R.string.setting_old_pwd, R.string.setting_old_pwd_hint, 5);

        this.newPasswordField = (TitleTextField)getViewById(R.id.newPassword);
        setupPasswordField(this.newPasswordField,
                R.string.setting_new_pwd, R.string.setting_new_pwd_hint, 5);
        // Only the new password gets a validation rule. The old password is checked only for null,
        // and the confirm field is checked only by equality with the new one.
        this.newPasswordField.setValidateType(InputValidator.ValidateRule.PASSWORD);

        this.confirmPasswordField = (TitleTextField)getViewById(R.id.confirmPassword);
        setupPasswordField(this.confirmPasswordField,
                R.string.setting_confirm_pwd, R.string.setting_confirm_pwd_hint, 6);
        // Only the last field submits, so pressing the keyboard action on the confirm field
        // behaves exactly like tapping Complete.
        this.confirmPasswordField.setSubmitListener(this);
        this.bindSoftInputEvent();
    }

    private static void setupPasswordField(TitleTextField field, int title, int hint, int length) {
        field.setTextField(title, hint, TitleTextField.TtfInputType.TextPassword, length);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface view) {
        // 点击取消时，关闭键盘
        this.context.hideSoftInput();
        dismissActivityWithAnim();
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        super.navigatorBarLoaded(bar);
        setTitle(R.string.setting_pwd_title);
        showBackButton(true);
        setNavRightHighLightButton(R.string.complete);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface view) {
        // Stays false unless every branch of the chain below passes. For example, old "abc1234"
        // with new "abc1234" stops at the same-as-old check.
        boolean canSubmit = false;
        LogUtil.logInfo("submit()");
        String oldPwd = this.oldPasswordField.getInputText();
        String newPwd = this.newPasswordField.getInputText();
        String cfmPwd = this.confirmPasswordField.getInputText();
        // Only a null old password is caught here. Any non-null text moves on to the new-password
        // rule.
        if (oldPwd == null) {
            this.oldPasswordField.setFocusAndAnim(R.string.toast_input_old_pwd);
        } else if (!this.newPasswordField.validate()) {
            return;
        } else if (oldPwd.equals(newPwd)) {
            this.newPasswordField.setFocusAndAnim(R.string.toast_pwd_old_cannot_same_new);
        } else if (!newPwd.equals(cfmPwd)) {
            this.confirmPasswordField.setFocusAndAnim(R.string.toast_pwd_old_not_same_cfm);
        } else {
            canSubmit = true;
        }
        if (canSubmit) {
            hubShow("处理中...");
            ApiParams params = new ApiParams();
            // Re-reads each field instead of using the locals. The server receives keys
            // oldpassword, password and password_confirm.
            params.put("oldpassword", this.oldPasswordField.getInputText());
            params.put("password", this.newPasswordField.getInputText());
            params.put("password_confirm", this.confirmPasswordField.getInputText());

            ApiResponse callback =
                new ApiResponse() {
                    @Override
                    public void ok(ApiResponse r) {
                        // Success reuses the back action, which hides the keyboard and dismisses
                        // the screen. Only ok is overridden; other outcomes are left to
                        // ApiResponse.
                        navigatorBarBackAction(null);
                    }
                };

            UserManager.instance.postRequest("/user/changepwd", params, true, callback);
        }
    }

    @Override
    public boolean onLasqueEditTextSubmit(LasqueEditText text) {
        this.navigatorBarRightAction(null);
        return false;
    }

}
