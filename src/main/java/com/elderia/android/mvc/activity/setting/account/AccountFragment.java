/*
 * Shows the signed-in user's account settings as four rows (username, mobile, email, password) and
 * opens a modal editor for whichever row is tapped. The user is read from
 * UserManager.instance.prefsEditor() when the fragment is built, again when the view loads, and
 * again whenever PushService reports new counts. When UserManager reports a state change, the user
 * passed to that callback replaces it. Both listeners are registered only at the end of loadView,
 * after the buttons exist, because both callbacks use those buttons. Both are removed in
 * onDestroy.
 */
package com.elderia.android.mvc.activity.setting.account;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.setting.account.setemail.SetEmailBindFragment;
import com.elderia.android.mvc.activity.setting.account.setemail.SetEmailFragment;
import com.elderia.android.mvc.activity.setting.account.setmobile.SetMobileBindFragment;
import com.elderia.android.mvc.activity.setting.account.setmobile.SetMobileFragment;
import com.elderia.android.mvc.activity.setting.account.setmobile.SetMobileValidateFragment;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.service.account.PushService;

import org.apache.commons.lang.StringUtils;

/**
 * AccountFragment
 * <p>
 * 账号信息
 *
 */
public class AccountFragment extends ElderiaFragment implements
        View.OnClickListener,
        UserManager.UserStateListener,
        PushService.PushServiceListener {
    public static final int layoutId = R.layout.setting_account_fragment;

    private SettingRightTextButton userButton;

    private SettingRightTextButton mobileButton;

    private SettingRightTextButton emailButton;

    private SettingRightTextButton passwordButton;

    /**
     * Snapshot that onClick branches on. It is set in the constructor so that loadView's isChange
     * check has a value before refreshUser first runs.
     */
    private User currentUser;

    public AccountFragment() {
        this.setRootViewLayoutId(layoutId);
        this.currentUser = UserManager.instance.prefsEditor();
    }

    /**
     * Fills every row from the given user. The username row shows the "not set" text while
     * isChange is true, and userName otherwise. The mobile and email rows show their value only
     * once verified, and the "not bound" text otherwise.
     */
    private void refreshUser(User user) {
        this.currentUser = user;
        this.userButton.setButton(R.string.account_set_username_btn,
                user.isChange ? getResString(R.string.account_not_set): user.userName,
                user.isChange);
        this.mobileButton.setButton(R.string.account_set_mobile_btn,
                user.mobileVerified ? user.mobile: getResString(R.string.account_not_bind),
                true);
        this.emailButton.setButton(R.string.account_set_email_btn,
                user.emailVerified ? user.getValidEmail() : getResString(R.string.account_not_bind),
                true);
        this.passwordButton.setButton(R.string.account_edit_pwd_btn, R.string.account_pwd, true);
     }

    @Override
    protected void loadView(ViewGroup view) {
        this.userButton = (SettingRightTextButton)getViewById(R.id.currentUserButton);
        // The username listener is attached only if isChange held at load time. If isChange
        // becomes true later, the row stays unclickable until the view is rebuilt. If it becomes
        // false, onClick's own isChange check ignores the tap.
        if (currentUser.isChange) this.userButton.setOnClickListener(this);

        this.mobileButton = (SettingRightTextButton)getViewById(R.id.setMobileButton);
        this.mobileButton.setOnClickListener(this);

        this.emailButton = (SettingRightTextButton)getViewById(R.id.setEmailButton);
        this.emailButton.setOnClickListener(this);

        this.passwordButton = (SettingRightTextButton)getViewById(R.id.editPasswordButton);
        this.passwordButton.setOnClickListener(this);

        // Reads a fresh user rather than reusing the constructor snapshot, so rows reflect what is
        // stored when the view is built.
        refreshUser(UserManager.instance.prefsEditor());

        UserManager.instance.addUserStateListener(this);
        PushService.INSTANCE.addListener(this);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface view) {
        dismissActivityWithAnim();
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        super.navigatorBarLoaded(bar);
        setTitle(R.string.account_title);
        showBackButton(true);
    }

    @Override
    public void onClick(View v) {
        // Returns early when LasqueViewHelper reports a fast double click, before any screen is
        // pushed.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.currentUserButton:
                if (currentUser.isChange) pushModalNavigationActivity(new SetUsernameFragment());
                break;
            case R.id.setMobileButton:
                // Picks the mobile screen from two facts. A verified number opens
                // SetMobileBindFragment. An unverified but non-empty number opens
                // SetMobileValidateFragment. A null or "" number opens SetMobileFragment, since
                // StringUtils.isNotEmpty is false for both.
                pushModalNavigationActivity(
                        currentUser.mobileVerified ? new SetMobileBindFragment() :
                        StringUtils.isNotEmpty(currentUser.mobile) ? new SetMobileValidateFragment() :
                                new SetMobileFragment());
                break;
            case R.id.setEmailButton:
                // The email row has only two cases: verified opens the bind screen, and anything
                // else opens the set screen.
                if (currentUser.emailVerified) {
                    pushModalNavigationActivity(new SetEmailBindFragment());
                } else {
                    pushModalNavigationActivity(new SetEmailFragment());
                }
                break;
            case R.id.editPasswordButton:
                pushModalNavigationActivity(new EditPasswordFragment());
                break;
            default: break;
        }
    }

    @Override
    public void onCurrentUserStateChanged(User user) {
        this.refreshUser(user);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so neither service keeps calling into this destroyed
        // fragment.
        UserManager.instance.removeUserStateListener(this);
        PushService.INSTANCE.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPushServiceInfoChanged(UnreadCounts counts) {
        // Ignores the counts argument and re-reads the user. This updates only the red dots, not
        // the row texts. Dots appear for an unverified mobile, an unverified email, and a username
        // still needing change.
        this.currentUser = UserManager.instance.prefsEditor();

        this.mobileButton.showDot(!this.currentUser.mobileVerified);
        this.emailButton.showDot(!this.currentUser.emailVerified);
        this.userButton.showDot(this.currentUser.isChange);

    }
}
