/*
 * Shows a paginated list of story books, either the signed-in user's own (when user is null) or
 * those of another user passed to setUser. loadView creates the StoryBookService and finds the
 * list view, then viewDidLoad attaches the service, an empty-state view and this fragment as click
 * delegate before starting the first load. The same bookService instance is handed to the
 * monthly-count and detail fragments opened from here. setUser must be called before the
 * navigation bar and view load, because navigatorBarLoaded, viewDidLoad and the left-button
 * handler all branch on user and are not re-run afterwards.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.application.book.StoryBookDetailFragment;
import com.elderia.android.mvc.activity.application.book.StoryMonthlyCountListFragment;
import com.elderia.android.mvc.activity.application.event.EventListFragment;
import com.elderia.android.mvc.view.application.book.StoryBookListCell;
import com.elderia.android.mvc.view.application.book.StoryBookListView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.list.StoryBookService;

/**
 * 故事集入口
 * 
 */
public class StoryBookEntryFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<Book, StoryBookListCell>
{
    /**
     * Registers the common_entry_story_book_fragment layout as the root view; loadView then looks
     * up R.id.tableView inside it.
     */
    public StoryBookEntryFragment()
    {
        this.setRootViewLayoutId(layoutId);
    }
    
    /**
     * Created once in loadView and passed to StoryMonthlyCountListFragment and
     * StoryBookDetailFragment, so their calls act on this list's service.
     */
    private StoryBookService bookService;
    
    private StoryBookListView bookListView;

    private EmptyFullView emptyView;
    
    @Override
    protected void loadView(ViewGroup rootView)
    {
        bookService = new StoryBookService();
        bookListView = (StoryBookListView) this.getViewById(R.id.tableView);
        bookListView.setTopDpHeight(10);
    }
    
    /**
     * Null selects the own-books mode (event and create buttons, the signed-in user's id);
     * non-null selects the friend mode (back button, friend's title, the friend's userId).
     */
    private User user;
    
    /**
     * 导航栏左侧按钮响应事件
     * 
     * @param navButton
     */
    @Override
    public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
    {
        // The event button is only installed when user is null, so with a friend set this handler
        // does nothing.
        if (user == null)
        {
            presentModalNavigationActivity(new EventListFragment());
        }
    }
    
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
    {
        super.navigatorBarLoaded(navigatorBar);
        if (user == null)
        {
            // 设置导航栏左侧按钮
            setNavLeftButton(R.string.event_title);
            // 设置导航栏右侧按钮
            setNavRightButton(getResString(R.string.book_create_button), ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
        }
        else
        {
            showBackButton(true);
            // book_friend_title is a format string whose single placeholder receives the friend's
            // note or nickname.
            setTitle(String.format(getResString(R.string.book_friend_title), user.getNoteOrNickname()));
        }
    }
    
    /**
     * 导航栏右侧按钮响应事件
     * 
     * @param navButton
     */
    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
    {
        // The monthly-count screen is given this fragment as its origin and the shared service.
        StoryMonthlyCountListFragment fragment = new StoryMonthlyCountListFragment();
        fragment.setPreOriginFragment(this);
        fragment.setBookService(bookService);
        presentModalNavigationActivity(fragment);
    }
    
    /** 动画结束后执行 */
    @Override
    protected void onFragmentAnimationEnd(boolean isLastFragment, boolean isNextFragmentUseAnimation)
    {
        // refresh(false) runs only when isLastFragment is true and isNextFragmentUseAnimation is
        // false; every other combination leaves the list untouched.
        if (isLastFragment && !isNextFragmentUseAnimation)
        {
            bookService.refresh(false);
        }
    }
    
    /**
     * item点击事件
     * 
     * @param data
     * @param view
     */
    @Override
    public void onListViewItemClick(Book data, StoryBookListCell view)
    {
        // user is passed through unchanged, so the detail screen sees null for the signed-in
        // user's own books.
        StoryBookDetailFragment fragment = new StoryBookDetailFragment();
        fragment.setUser(user);
        fragment.setBook(data);
        fragment.setOriginFragment(this);
        fragment.setService(bookService);
        pushModalNavigationActivity(fragment);
    }
    
    /**
     * 刷新
     * 
     * @param type
     */
    @Override
    public void onRefreshData(int type)
    {
        LogUtil.logInfo("StoryBookEntryFragment:onRefreshData(%s)", type);
        // A type of 0 is only logged; any other value marks the service's data as changed.
        if (type != 0) bookService.dataChanged();
    }
    
    /**
     * Only stores the value; it has an effect only if called before navigatorBarLoaded and
     * viewDidLoad read it.
     */
    public void setUser(User user)
    {
        this.user = user;
    }
    
    public static final int layoutId = R.layout.common_entry_story_book_fragment;
    
    /** 加载完成后执行 应该在这个函数中初始化视图 */
    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        // The service is set up and attached before the list's own viewDidLoad, and the empty view
        // is inflated with the list as parent and sized to it before being registered.
        bookService.setPaginated(true);
        bookListView.setService(bookService);
        emptyView = (EmptyFullView) context.inflate(R.layout.mvc_view_common_empty_full_view, bookListView);
        emptyView.setEmptyType(EmptyType.TypeStoryBook);
        emptyView.fillFull(new CameraSize(bookListView));
        bookListView.setEmptyView(emptyView);
        bookListView.viewDidLoad();
        bookListView.setItemClickDelegate(this);
        if (user == null)
        {
            // Own books and friend's books pass opposite flags to loadData: (true, false) here,
            // (false, true) below.
            bookService.setUserId(UserManager.getUserId());
            bookService.loadData(true, false);
        }
        else
        {
            bookService.setUserId(user.userId);
            bookService.loadData(false, true);
        }
    }
}
