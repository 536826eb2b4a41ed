/*
 * Single-field form for choosing a username. Tapping Save or submitting from the field sends the
 * text to UserManager.updateUser without any local check. On success, a user object in the
 * response is handed to UserManager.onUserChanged, and the screen closes through the base class's
 * back action, which also hides the keyboard.
 */
package com.elderia.android.mvc.activity.setting.account;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.setting.TitleTextField;

/**
 * 设置用户名
 */
public class SetUsernameFragment extends SetUserBaseFragment implements LasqueEditText.OnLasqueEditTextSubmitListener {
    public static final int layoutId = R.layout.setting_account_set_username_fragment;

    private TitleTextField usernameField;

    public SetUsernameFragment() {
        this.setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup viewGroup) {
        usernameField = (TitleTextField)getViewById(R.id.usernameField);
        usernameField.setTextField(
                R.string.set_username_username_title,
                R.string.set_username_username_hint,
                TitleTextField.TtfInputType.TextUsername,
                6);
        usernameField.setSubmitListener(this);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        super.navigatorBarLoaded(bar);
        setTitle(R.string.set_username_title);
        setNavRightHighLightButton(R.string.save);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface view) {
        submit();
    }

    /**
     * Shows the loading hub, then sends whatever getInputText returns under the "username" key.
     */
    private void submit() {
        hubShow(R.string.set_username_loading);
        ApiParams params = new ApiParams();
        params.put("username", usernameField.getInputText());
        ApiResponse apiResponse =
                new ApiResponse() {
                    @Override
                    public void ok(ApiResponse r) {
                        // Reads the user from the response's "user" entry. If it is missing, the
                        // stored user is left unchanged, but the screen still closes.
                        User user = r.getJsonWithType("user", User.class);
                        if (user != null) UserManager.instance.onUserChanged(user);
                        navigatorBarBackAction(null);
                    }
                };
        UserManager.instance.updateUser(params, null, null, apiResponse);
    }

    @Override
    public boolean onLasqueEditTextSubmit(LasqueEditText text) {
        // The keyboard submit and the Save button both go through submit(), so the two behave
        // identically.
        submit();
        return false;
    }
}
