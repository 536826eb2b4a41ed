/*
 * Calendar variant of the story entry screen: a CalendarViewPager and a CalendarHeader share one
 * CalendarTimeline, and the camera button and photo picking come from StoryEntryFragment. The
 * timeline reports through CalendarListener, showing a loading hub before each load. Several paths
 * reload one page by calling applyCursor: swiping to a page whose previous item is not ready,
 * returning from the photo viewer with changes, and the end of the fragment animation. Touches on
 * the pager go to the header's refresh bar only while the header is on its last page. The left
 * button swaps in the timeline fragment, and onDestroyView releases the service.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.anim.DefaultPageTransformer;
import com.obdaza.android.util.CalendarDate;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ItemCache;
import com.elderia.android.common.mvc.model.SyncRecord;
import com.elderia.android.validation.animation.AnimType;
import com.elderia.android.mvc.activity.story.CalendarPhotoViewFragment;
import com.elderia.android.mvc.view.story.calendar.CalendarHeader;
import com.elderia.android.mvc.view.story.calendar.CalendarRefreshBar;
import com.elderia.android.mvc.view.story.calendar.CalendarViewPager;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.story.CalendarTimeline;

/**
 * 故事日历页面<br>
 * 
 */
public class StoryEntryCalendarFragment extends StoryEntryFragment implements CalendarPhotoViewFragment.CalendarPhotoViewFragmentDelegate, CalendarViewPager.CalendarViewPagerDelegate, CalendarTimeline.CalendarListener
{
    public StoryEntryCalendarFragment()
    {
        this.setRootViewLayoutId(layoutId);
    }
    
    private CalendarTimeline calendarService;
    
    private CalendarViewPager pagerView;
    
    /**
     * Package-private; set in loadView and read by touchListener and lasqueViewPagerPageChanged.
     */
    CalendarHeader header;

    /**
     * Taken from the header, not looked up by id, so it is only valid after header is found in
     * loadView.
     */
    CalendarRefreshBar refreshBar;
    
    @Override
    protected void loadView(ViewGroup rootView)
    {
        // The parent's loadView creates albumCameraPartial, which the inherited right-button and
        // onClick fallback below rely on.
        super.loadView(rootView);
        calendarService = new CalendarTimeline();
        // The listener is registered before any loadData call, so the first load already triggers
        // onCalendarServiceWillLoad.
        calendarService.setDataChangedListener(this);

        pagerView = (CalendarViewPager) getViewById(R.id.pagerView);
        pagerView.setDelegate(this);
        pagerView.setOnTouchListener(touchListener);
        pagerView.setService(calendarService);
        pagerView.setPageTransformer(false, new DefaultPageTransformer());
        header = (CalendarHeader) getViewById(R.id.headerView);
        header.setService(calendarService);
        refreshBar = header.getRefreshBar();
    }
    
    /**
     * 导航栏左侧按钮响应事件
     * 
     * @param navButton
     */
    @Override
    public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
    {
        this.tabToggleFragment(new StoryEntryTimelineFragment());
    }
    
    /** 导航栏初始化完成后执行 */
    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
    {
        super.navigatorBarLoaded(navigatorBar);
        // 设置导航栏左侧按钮
        this.setNavLeftButton(ElderiaNavigatorBar.ElderiaNavButtonStyle.timeline);
    }

    @Override
    public void onCalendarGridViewClick(SyncRecord record, boolean isDisable)
    {
        // A non-null record opens the photo viewer with zoom animations; a null record on a
        // disabled cell runs the inherited camera action; a null record on an enabled cell does
        // nothing.
        if (record != null)
        {
            CalendarPhotoViewFragment fragment = new CalendarPhotoViewFragment();
            fragment.setItem(record);
            fragment.setDelegate(this);
            presentModalNavigationActivity(fragment, AnimType.zoomIn, AnimType.zoomOut, true);
        }
        else if ( isDisable)
        {
            navigatorBarRightAction(null);
        }
    }
    
    @Override
    public void onCalendarPhotoViewBack(SyncRecord item, boolean isChanged)
    {
        // Only a changed, non-null item triggers a reload, moved to the first day of its month: a
        // record stamped mid-March moves the cursor to March 1.
        if (!isChanged || item == null) return;
        calendarService.applyCursor(CalendarDate.of(item.timestamp).firstDayOfMonth());
    }
    
    @Override
    public void onCalendarServiceWillLoad()
    {
        hubShow(R.string.story_detail_loading);
    }
    
    /** 当前View将要被移除之前执行 */
    @Override
    public void onDestroyView()
    {
        // The service is released before the parent tears down the view and the camera partial.
        this.calendarService.release();
        super.onDestroyView();
    }
    
    @Override
    public void lasqueViewPagerPageChanged(int index, int itemsCount)
    {
        // The header index is updated even for indexes the check below skips.
        header.setIndex(index);
        // Index 0 and indexes at or past itemsCount stop here; otherwise the item just before the
        // shown page is checked, so index 3 reads item 2 and loads its date only if it is not yet
        // ready.
        if (index <= 0 || index >= itemsCount) return;
        ItemCache cache = calendarService.getItem2(index - 1);
        if (cache == null || cache.isReady()) return;
        calendarService.applyCursor(cache.getDateHelper());

    }

    /** 动画结束后执行 */
    @Override
    protected void onFragmentAnimationEnd(boolean isLastFragment, boolean isNextFragmentUseAnimation)
    {
        if (isLastFragment && !isNextFragmentUseAnimation)
        {
            // The cast picks the CalendarDate overload of applyCursor for the null argument.
            calendarService.applyCursor((CalendarDate) null);
        }
    };
    
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Off the last page the event is left to the pager; on it the refresh bar decides
            // whether the touch is consumed.
            if (!header.isLastPage()) return false;
            return refreshBar.onRefreshCalendar(event);
        }

    };

    public static final int layoutId = R.layout.common_entry_story_calendar_fragment;
    
    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);
        // 初始化ViewPager布局
        pagerView.viewDidLoad();
        pagerView.reloadData();
        // Starts on the last page, the only page where touchListener passes touches to the refresh
        // bar, without animating.
        pagerView.setCurrentItem(calendarService.getCount() - 1, false);
        calendarService.loadData(true, false);
        header.viewDidLoad();
    }
}
