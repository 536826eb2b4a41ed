/*
 * Confirms a completed mobile-number change: on load it hands the edited user to UserManager, the
 * contact button opens the address book as a modal, and both the navigator back button and the
 * device back key dismiss the whole activity with its animation.
 */
package com.elderia.android.mvc.activity.setting.account.setmobile;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.activity.application.contact.AddressBookFragment;
import com.elderia.android.mvc.activity.setting.account.SetUserBaseFragment;

/**
 * 设置号码成功提示
 * 
 */
public class SetMobileSucceFragment extends SetUserBaseFragment implements View.OnClickListener {
    public final static int layoutId = R.layout.setting_account_set_mobile_succe_fragment;

    public SetMobileSucceFragment() {
        this.setRootViewLayoutId(layoutId);
    }

    private LasqueButton contactButton;

    @Override
    protected void loadView(ViewGroup view) {

        this.contactButton = (LasqueButton) this.getViewById(R.id.contactButton);
        this.contactButton.setOnClickListener(this);
        // `user` is the field inherited from SetUserBaseFragment; passing it to UserManager here
        // publishes the new number as soon as this screen is built.
        UserManager.instance.onUserChanged(user);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        this.dismissActivityWithAnim();
    }

    @Override
    public boolean onBack() {
        // Reuses the navigator back handler, so the back key also dismisses the activity instead
        // of following a separate path.
        this.navigatorBarBackAction(null);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so the address book is not
        // pushed twice.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.contactButton:
                this.pushModalNavigationActivity(new AddressBookFragment());
                return;
        }
    }
}
