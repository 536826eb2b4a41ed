/*
 * Common base for account editing screens. It reloads the stored user into the public field user
 * each time the view is created, and binds soft-input handling once the view has loaded. It hides
 * the keyboard on every way back, whether the nav-bar back button or onBack.
 */
package com.elderia.android.mvc.activity.setting.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.User;

public class SetUserBaseFragment extends ElderiaFragment {

    public User user;

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface view) {
        // Calls onBack first so the keyboard is hidden before the inherited back action runs.
        this.onBack();
        super.navigatorBarBackAction(view);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        super.navigatorBarLoaded(bar);
        showBackButton(true);
    }

    @Override
    public boolean onBack() {
        this.context.hideSoftInput();
        return super.onBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Refreshed on every view creation, so a recreated view sees the latest stored user.
        this.user = UserManager.instance.prefsEditor();
        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        this.bindSoftInputEvent();
    }
}
