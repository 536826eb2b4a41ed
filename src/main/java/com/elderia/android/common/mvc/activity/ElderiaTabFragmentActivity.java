/*
 * Tab-bar root activity. initActivity sets the context, root layout, fragment animations and exit
 * message. initView builds the tab bar from configuration nodes, then starts app-wide work:
 * caches, user config, contacts, uploads, the screen-off receiver, the push listener and an update
 * check. Push updates set badges and dots on the tabs. onDestroy undoes the receiver and listener
 * registration, onStop records the activity, and onRestart resets app state.
 */
package com.elderia.android.common.mvc.activity;

import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabFragmentActivity;
import com.obdaza.android.mvc.view.widget.tabbar.TabbarConfig;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.AddressBookIndex;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.book.cache.TempTaskService;
import com.elderia.android.service.account.PushService;
import com.elderia.android.service.account.StringListCache;
import com.elderia.android.service.account.UpdateService;
import com.elderia.android.service.account.UserConfig;
import com.elderia.android.validation.animation.AnimType;

import org.w3c.dom.NodeList;

public class ElderiaTabFragmentActivity extends LasqueTabFragmentActivity implements PushService.PushServiceListener
{
    
    public static final int layoutId = R.layout.common_elderia_tab_fragment_activity;
    
    @Override
    protected void initActivity() {
        super.initActivity();
        this.context = AppContext.getFramework();
        setRootView(ElderiaTabFragmentActivity.layoutId, R.id.fragment_container);
        // Fragment changes fade in; throwRight is the third animation, and the middle slot is left
        // null.
        setfragmentChangeAnim(AnimType.fade, null, AnimType.throwRight);
        setAppExitInfoId(R.string.elderia_exit_info);
    }
    
    @Override
    protected void initView() {
        super.initView();
        // Tab items come from the config nodes tagged "TabBarConfig", with the item layout
        // replaced by this app's tab item.
        NodeList list =  AppContext.instance.config.getNodesByTag("TabBarConfig");
        TabbarConfig itemConfig = new TabbarConfig(AppContext.instance.framework, list);
        itemConfig.itemLayoutId = R.layout.common_elderia_tab_item;
        initTabbar(R.id.tabbar, itemConfig);
        StringListCache.INSTANCE.load();
        UserConfig.shared.ensureLoaded();
        AddressBookIndex.peekInstance().loadContacts();
        TempTaskService.getInstance().startUploads();
        // Paired with the unregister calls in onApplicationWillExit and onDestroy.
        AppContext.instance.registerScreenOffReceiver();
        // Removed in onDestroy, so later push updates do not reach a destroyed activity.
        PushService.INSTANCE.addListener(this);
        UpdateService.INSTANCE.checkUpdate();
    }
    
    @Override
    protected void onApplicationWillExit()
    {
        AppContext.instance.unregisterScreenOffReceiver();
        super.onApplicationWillExit();
    }
    
    @Override
    protected void onDestroy()
    {
        AppContext.instance.unregisterScreenOffReceiver();
        PushService.INSTANCE.removeListener(this);
        super.onDestroy();
    }
    
    @Override
    public void onPushServiceInfoChanged(UnreadCounts info)
    { 
        // The comment count goes to the tab at index 0, the unread flag to the dot at index 2, and
        // the visibility flag to the dot at index 3.
        this.setBadge(info.getComments(), 0);
        this.showDot(info.hasUnread(),2);
        this.showDot(info.isVisible(),3);
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
        AppContext.instance.reset();
    }
    
    @Override
    protected void onStop()
    {
        AppContext.instance.recordActivity(this);
        super.onStop();
    }
    
}
