/*
 * Shows the news feed list, backed by a FeedListService, with a navigation-bar message button that
 * shows the count of unread comments. loadView builds the report helper and wires the table and
 * its empty view. viewDidLoad creates the service, hands it to the table, starts the first load
 * and subscribes to PushService. Taps on a feed, a user, a group, a cell menu or the empty view
 * each push a matching modal screen or open the report sheet. onDestroy unsubscribes and releases
 * the report helper.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Feed;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.type.BadgeType;
import com.elderia.android.common.mvc.model.type.ContentModel;
import com.elderia.android.mvc.activity.application.contact.AddressBookFragment;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.activity.common.ReportFragmentPartial;
import com.elderia.android.mvc.activity.news.MessageFragment;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.news.newsview.NewsCellView;
import com.elderia.android.mvc.view.news.newsview.NewsEmptyView;
import com.elderia.android.mvc.view.news.newsview.NewsTableView;
import com.elderia.android.service.account.PushService;
import com.elderia.android.service.feed.FeedListService;

/**
 * 动态 Fragment
 * 
 */
public class NewsEntryFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<Feed, NewsCellView>, 
NewsCellView.NewsCellViewDelegate, NewsEmptyView.NewsEmptyViewDelegate, PushService.PushServiceListener{
    public static final int layoutId = R.layout.common_entry_news_fragment;
    public NewsEntryFragment() {
        setRootViewLayoutId(layoutId);
    }
    /** TableView **/
    private NewsTableView tableView;
    private NewsEmptyView emptyView;
    
    /** 动态服务 **/
    private FeedListService newsService;
    
    /** 举报 **/
    private ReportFragmentPartial reportPartial;
    /** 消息按钮 **/
    private LasqueNavigatorButton messageButton;
    
    @Override
    protected void loadView(ViewGroup view) {
        // The report helper is created here because viewDidLoad, onNewsCellViewSelectMenu and
        // onDestroy all rely on it.
        reportPartial = new ReportFragmentPartial(this);
        reportPartial.loadView(view);
        tableView = (NewsTableView) getViewById(R.id.tableView);
        tableView.setDelegate(this);
        // The empty view is inflated against the table view and registered as its empty view; its
        // clicks come back through onNewsEmptyViewClick.
        emptyView = (NewsEmptyView) context.inflate(R.layout.mvc_view_news_empty_view, tableView);
        emptyView.setDelegate(this);
        tableView.setEmptyView(emptyView);
    }
    
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigtionBar) {
        setTitle(R.string.application_menu_type_trends);
        
        // The returned button is kept so onPushServiceInfoChanged can set its badge.
        messageButton = setNavRightButton(R.string.message_title);
        
        showBackButton(true);
    }
    
    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        // Opening messages first clears the unread news-comment badge in PushService, then shows a
        // MessageFragment set to the news content model and the friend-message empty state.
        PushService.INSTANCE.clearUnread(BadgeType.TypeUnreadNewsComments);
        
        MessageFragment activity = new MessageFragment();
        activity.serviceType = ContentModel.ModelNews;
        activity.setEmptyType(EmptyType.TypeFriendMessage);
        pushModalNavigationActivity(activity);
    }
    
    @Override
    public void onDestroy() {
        PushService.INSTANCE.removeListener(this);
        reportPartial.onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onListViewItemClick(Feed data, NewsCellView item) {
        // The tapped feed's story is handed to the detail screen together with this fragment as
        // its previous fragment.
        StoryDetailFragment activity = new StoryDetailFragment();
        activity.story = data.story;
        activity.preFregment = this;
        pushModalNavigationActivity(activity);
    }
    
    @Override
    public void onNewsCellViewSelect(User user) {
        // Taps on a null user or on the logged-in user's own id are ignored, so no profile screen
        // opens for oneself.
        if(user == null || user.userId == UserManager.getUserId())return;
        
        UserProfileFragment activity = new UserProfileFragment();
        activity.setUser(user);
        pushModalNavigationActivity(activity);
    }
    
    @Override
    public void onNewsCellViewSelect(Group2 group) {
        if(group == null)return;
        
        GroupProfileFragment activity = new GroupProfileFragment();
        activity.setGroup(group);
        pushModalNavigationActivity(activity);
    }
    
    @Override
    public void onNewsCellViewSelectMenu(Feed data) {
        // The report sheet is opened for the news report type and keyed by this feed's id.
        reportPartial.showActionSheet(ReportFragmentPartial.ReportType.NewsType, data.feedId);
    }
    
    @Override
    public void onNewsEmptyViewClick() {
        AddressBookFragment activity = new AddressBookFragment();
        activity.setOriginFragment(this);
        pushModalNavigationActivity(activity);
    }
    
    @Override
    public void onPushServiceInfoChanged(UnreadCounts counts) {
        messageButton.setBadge(counts.getCommentsOther());
    }

    @Override
    public void onRefreshData(int index) {
        tableView.deselectCell();
        // Every call clears the selected cell, but only an index above 0 reloads the feed; an
        // index of 0 or below stops after the deselect.
        if(index <= 0) return;
        newsService.refresh(false);
    }
   
    @Override
    protected void viewDidLoad(ViewGroup view) {
        reportPartial.viewDidLoad(view);
        
        newsService = new FeedListService();
        tableView.setService(newsService);
        tableView.viewDidLoad();
        tableView.setItemClickDelegate(this);
        // The first load starts once the service is attached to the table; fillFull then sizes the
        // empty view against the table.
        newsService.loadData(true, true);
        emptyView.fillFull(tableView);
        
        // Registered last, after the table and service are set up; onDestroy removes it again.
        PushService.INSTANCE.addListener(this);
    }
}
