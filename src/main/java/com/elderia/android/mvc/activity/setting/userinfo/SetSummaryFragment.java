/*
 * Edits the signature text, limited to 70 characters, with a Done action on the keyboard.
 * viewDidLoad loads the text from the prefsEditor() user. It is saved only on leaving, through
 * navigatorBarBackAction, which hides the keyboard, writes the text back if it changed and then
 * always closes the screen.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;

/**
 * 签名
 * 
 */
public class SetSummaryFragment extends ElderiaFragment {
    public final static int layoutId = R.layout.setting_set_summary_fragment;

    public SetSummaryFragment() {
        this.setRootViewLayoutId(SetSummaryFragment.layoutId);
    }

    private LasqueTextareaCombo summaryView;

    private User userInfo;

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        this.setTitle(R.string.profile_title_summary);
        this.summaryView = (LasqueTextareaCombo) this.getViewById(R.id.textareaView);
        this.summaryView.setMaxLength(70);
        this.summaryView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.bindSoftInputEvent();
        this.userInfo = UserManager.instance.prefsEditor();
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        context.hideSoftInput();
        String summary = this.summaryView.getText();
        // Writes only a non-null text that differs from the stored one; e.g. stored "hello" and
        // text "hello" skip the refresh, while a stored null accepts any text, even an empty one.
        if (summary != null
                && (this.userInfo.summary == null
                || !summary.equals(this.userInfo.summary))) {
            this.userInfo.summary = summary;
            this.refreshOriginFragment(SetSummaryFragment.class.hashCode());
        }
        super.navigatorBarBackAction(button);
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        this.summaryView.setText(this.userInfo.summary);
    }
}
