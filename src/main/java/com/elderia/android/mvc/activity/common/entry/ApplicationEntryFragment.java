/*
 * Shows an entry screen with a header and two buttons, one opening the news feed and one the
 * contact list, each carrying an unread badge. loadView looks up the header and buttons and routes
 * button clicks to onClick. viewDidLoad then sets the button labels, icons and flag backgrounds
 * and subscribes to PushService. Badge updates arrive through onPushServiceInfoChanged, and
 * onDestroyView removes the subscription again.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.activity.application.contact.ContactListFragment;
import com.elderia.android.mvc.view.application.entry.ApplicationButton;
import com.elderia.android.mvc.view.application.entry.ApplicationHeader;
import com.elderia.android.service.account.PushService;

/**
 * 应用入口
 * 
 */
public class ApplicationEntryFragment extends ElderiaFragment
        implements View.OnClickListener, PushService.PushServiceListener {

    public static final int layoutId = R.layout.common_entry_application_fragment;
    public ApplicationEntryFragment() {
        setRootViewLayoutId(layoutId);
    }
    /** 应用入口头部 **/
    private ApplicationHeader header;
    /** 动态按钮 **/
    private ApplicationButton trendsButton;
    
    /** 好友按钮 **/
    private ApplicationButton friendsButton;
    
    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        header = (ApplicationHeader) getViewById(R.id.header);
        trendsButton = (ApplicationButton) getViewById(R.id.trendsButton);
        trendsButton.setOnClickListener(this);
        friendsButton = (ApplicationButton) getViewById(R.id.friendsButton);
        friendsButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Returns early when LasqueViewHelper reports a fast double click, so a quick second tap
        // does not push the same screen twice.
        if(LasqueViewHelper.isFastDoubleClick()) return;
        
        ElderiaFragment activity = null;
        
        switch (v.getId()) {
            case R.id.trendsButton:
                activity = new NewsEntryFragment();
                break;
            case R.id.friendsButton:
                activity = new ContactListFragment();
                break;
            default:
                break;
        }
        
        // Only the two known button ids produce a fragment; any other view id leaves it null and
        // nothing is pushed.
        if(activity != null)pushModalNavigationActivity(activity);
    }
    
    @Override
    public void onDestroyView() {
        // Removing the listener before the view is torn down stops push updates from reaching
        // buttons that belong to a destroyed view.
        PushService.INSTANCE.removeListener(this);
        super.onDestroyView();
    }
    
    @Override
    public void onPushServiceInfoChanged(UnreadCounts counts) {
        // Each update re-sets both badges from the same counts object: comments from others on the
        // trends button, and contacts plus unread on the friends button.
        trendsButton.setBadge(counts.getCommentsOther());
        friendsButton.setBadge(counts.getContactsAndUnread());    
    }
    
    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        header.viewDidLoad();
        trendsButton.setButton(R.string.application_menu_type_trends, R.drawable.application_menu_trends, true);
        trendsButton.setFlagViewBg(R.color.btn_blue_dark);
        friendsButton.setButton(R.string.application_menu_type_friends, R.drawable.application_menu_friends, true);
        friendsButton.setFlagViewBg(R.drawable.mvc_view_widget_flag_left_bottom_orange_red);
        
        // Registered last, after both buttons are configured, so the first badge update lands on
        // fully set-up buttons.
        PushService.INSTANCE.addListener(this);
    }
}
