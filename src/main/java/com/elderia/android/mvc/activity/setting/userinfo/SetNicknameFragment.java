/*
 * Edits the nickname in a validated text field and saves it on leaving, whether from the navigator
 * back button or the keyboard submit. An empty field leaves the nickname unchanged and exits. A
 * field that fails the NICKNAME rule keeps the user on the screen. A valid entry is written to the
 * prefsEditor() user and the origin fragment is refreshed, before the keyboard is hidden and the
 * screen closes.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator;

import org.apache.commons.lang.StringUtils;

/**
 * 昵称
 * 
 */
public class SetNicknameFragment extends ElderiaFragment implements LasqueEditText.OnLasqueEditTextSubmitListener {
    public final static int layoutId = R.layout.setting_set_nickname_fragment;

    public SetNicknameFragment() {
        this.setRootViewLayoutId(SetNicknameFragment.layoutId);
    }

    private ValidateTextField nicknameField;
    
    private User userProfile;

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        this.nicknameField = (ValidateTextField) this.getViewById(R.id.nicknameField);
        this.nicknameField.setValidateType(InputValidator.ValidateRule.NICKNAME);
        this.setTitle(R.string.profile_top_title_nickname);
        this.userProfile = UserManager.instance.prefsEditor();
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        // Stays true for empty input, so clearing the field counts as no change rather than as an
        // error.
        boolean valied = true;
        if (!StringUtils.isEmpty(this.nicknameField.getInputText())) {
            if (!this.nicknameField.validate()) {
                // Invalid input blocks navigation, so the screen stays open.
                valied = false;
            } else {
                this.userProfile.nickname = this.nicknameField.getInputText();
                this.refreshOriginFragment(SetNicknameFragment.class.hashCode());
            }
        }
        if (valied) {
            context.hideSoftInput();
            super.navigatorBarBackAction(button);
        }
    }

    @Override
    public boolean onLasqueEditTextSubmit(LasqueEditText editText) {
        // Keyboard submit takes the same save-and-leave path; false is returned to the edit text.
        this.navigatorBarBackAction(null);
        return false;
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        this.nicknameField.setText(this.userProfile.nickname);
        // The listener is attached only after the current nickname has been filled in.
        this.nicknameField.setSubmitListener(this);
    }
}
