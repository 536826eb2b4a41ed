/*
 * Combines a ListView with a pull-down refresh header and a load-more footer that starts when the
 * list is scrolled to its last row, plus a top holder container that is added as a header. The
 * expected setup order is setContext, then setRefreshListener (and setLayoutResId or
 * setStateTitles if needed), then viewDidLoad, then setAdapter. viewDidLoad builds the header only
 * when a refresh listener is set and the footer only when a load-more listener is set. Touch moves
 * resize the header, and on release the header's submitted state decides whether to start a
 * refresh. The shared loading flag blocks a new refresh or load-more until resetRefresh clears it.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.anim.AnimationHelper;
import com.elderia.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.EnumMap;

/**
 * <b>功能描述:</b>带下拉刷新和滚动上拉自动加载的列表<br>
 * <br>
 */
public class LasqueRefreshListView extends ListView implements
        AbsListView.OnScrollListener, LasqueViewInterface
{

    /**
     * ListView刷新监听器
     * 
     */
    public interface OnLasqueRefreshListViewRefreshListener
    {

        /**
         * 刷新
         * 
         * @param listView
         *            视图对象
         */
        public void onListViewRefreshed(LasqueRefreshListView listView);
    }

    /**
     * ListView 载入更多监听器
     * 
     */
    public interface OnLasqueRefreshListViewLoadMoreListener
    {

        /**
         * 载入更多
         * 
         * @param listView
         *            视图对象
         */
        public void onListViewLoadedMore(LasqueRefreshListView listView);
    }

    /**
     * Must be set before viewDidLoad, because the pull header is only inflated when this is
     * non-null; cleared again in viewWillDestory.
     */
    private OnLasqueRefreshListViewRefreshListener refreshListener;

    private OnLasqueRefreshListViewLoadMoreListener loadMoreListener;

    /**
     * 上下文接口
     */
    protected CameraHost context;

    /**
     * 头部布局ID
     */
    private int headerLayoutResId;

    /**
     * 尾部布局ID
     */
    private int footerLayoutResId;

    /**
     * Given to the header when viewDidLoad creates it and again on each setStateTitles; it stays
     * null if never set.
     */
    private EnumMap<LasqueRefreshListHeaderView.LasqueRefreshState, String> stateTitles;

    /**
     * 下拉刷新View
     */
    private LasqueRefreshListHeaderView pullRefreshView;

    /**
     * 滚动加载View
     */
    private LasqueRefreshListFooterView loadMoreView;

    /**
     * True while a refresh or load-more runs; it stops header dragging and load-more triggering.
     * firstStart, refreshStart, touch release and onScroll set it, and only resetRefresh (directly
     * or through reloadData) clears it.
     */
    private boolean loading;

    /**
     * Only setHasMore sets it true and reloadData clears it, so load-more waits until the caller
     * reports that more pages exist.
     */
    private boolean hasMore;

    /**
     * Stops the footer from being added twice when setAdapter is called more than once.
     */
    private boolean footerAdded;

    /**
     * 顶部容器
     */
    private LasqueListTopHolderView topHolderView;

    /**
     * Height in pixels, converted from dp by setTopDpHeight.
     */
    private int topHeight;

    /**
     * Kept only when the adapter is a BaseAdapter, so that reloadData can call
     * notifyDataSetChanged; otherwise null, and reloadData then only resets state.
     */
    private BaseAdapter adapter;

    /**
     * The caller's listener, stored here because viewDidLoad registers this view itself as the
     * real scroll listener and forwards both callbacks.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * -1 means there is no touch baseline yet.
     */
    private float lastTouchY = -1;

    /*****************************
     * Init View.
     *****************************/
    public LasqueRefreshListView(Context context)
    {
        super(context);
        // Only sets the default layout ids; the header and footer are not inflated until
        // viewDidLoad.
        initView();
    }

    public LasqueRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public LasqueRefreshListView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 启动前加载
     * 
     */
    public void firstStart()
    {

        // Marks the list as busy so a pull cannot start during the first load; the caller must
        // later call resetRefresh or reloadData to unlock it.
        loading = true;
        if (pullRefreshView != null) pullRefreshView.firstStart();
    }

    /**
     * 刷新开始
     * 
     */
    public void refreshStart()
    {

        loading = true;
        if (pullRefreshView != null) pullRefreshView.refreshStart();
    }

    /*****************************
     * Refresh Data.
     *****************************/
    /**
     * 重新刷新数据
     * 
     */
    public void reloadData()
    {

        reloadData(true);
    }

    /**
     * 重新刷新数据
     * 
     * @param needRefresh
     *            是否重置刷新控制器
     */
    public void reloadData(boolean needRefresh)
    {

        // Each reload turns load-more off until the caller calls setHasMore again.
        this.hasMore = false;
        if (needRefresh) resetRefresh();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void resetRefresh()
    {

        this.loading = false;
        if (pullRefreshView != null) pullRefreshView.refreshEnded();
        // Hides the footer content; setHasMore(true) shows it again.
        if (loadMoreView != null) loadMoreView.setViewShowed(false);
    }

    /**
     * 触屏事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // With no baseline (the first event, or after a release), the current position becomes the
        // baseline, so the next move gives a small delta and not a jump.
        if (lastTouchY == -1) lastTouchY = ev.getRawY();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!loading)
                {
                    // Positive when the finger moves down: a move from a raw Y of 300 to 340 gives
                    // 40, and the baseline moves to 340 for the next event.
                    final float deltaY = ev.getRawY() - lastTouchY;
                    lastTouchY = ev.getRawY();
                    if (pullRefreshView != null
                            && getFirstVisiblePosition() <= 0)
                    {
                        // Keeping the selection at position 0 while the header has height pins the
                        // list to its top so the header stays in view during the drag.
                        if (pullRefreshView.updateHeight(deltaY) > 0)
                            setSelection(0);
                    }
                }
                break;
            default:
                // Covers up, cancel and every other action; while loading, a release neither
                // clears the baseline nor submits the header.
                if (!loading)
                {
                    lastTouchY = -1;
                    if (pullRefreshView != null
                            && getFirstVisiblePosition() <= 0)
                    {
                        // The header decides from its dragged state whether to refresh; only
                        // StateLoading sets loading and calls the refresh listener.
                        LasqueRefreshListHeaderView.LasqueRefreshState state = pullRefreshView
                                .submitState();
                        if (state == LasqueRefreshListHeaderView.LasqueRefreshState.StateLoading)
                        {
                            loading = true;
                            if (refreshListener != null)
                                refreshListener.onListViewRefreshed(this);
                        }
                    }
                }
                break;
        }

        // The event always reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    /*****************************
     * When the scroll position changes.
     *****************************/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {

        // The footer counts as an item, so last visible equals totalItemCount - 1 once the final
        // row is on screen. loadMoreView being non-null means a load-more listener existed at
        // viewDidLoad. Setting loading first stops later scroll callbacks from firing the listener
        // again.
        if (getLastVisiblePosition() == (totalItemCount - 1) && !loading
                && hasMore && loadMoreView != null)
        {
            loading = true;
            if (loadMoreListener != null)
                loadMoreListener.onListViewLoadedMore(this);
        }

        if (scrollListener != null)
        {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /*****************************
     * When states change.
     *****************************/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        if (scrollListener != null)
        {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /************************** Override methods *******************************/

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l)
    {
        // Does not call super, so this view stays the registered listener and forwards to the
        // stored one.
        scrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (adapter instanceof BaseAdapter)
        {
            this.adapter = (BaseAdapter) adapter;
        }
        else this.adapter = null;

        // The footer is attached only if viewDidLoad has already created it; it is added on the
        // first such setAdapter call and skipped on later ones.
        if (!footerAdded && loadMoreView != null)
        {
            footerAdded = true;
            addFooterView(loadMoreView);
        }

        // ListView receives the original adapter even when it is not a BaseAdapter.
        super.setAdapter(adapter);
    }

    /************************** About top holder view *******************************/
    public LasqueListTopHolderView getTopHolderView()
    {
        // Inflated lazily on first use, so context must be set before this or any method that
        // calls it.
        if (topHolderView == null)
            topHolderView = (LasqueListTopHolderView) context.inflate(
                    R
                            .layout.lasque_mvc_view_widget_refresh_list_top_holder_view,
                    this);
        return topHolderView;
    }

    /**
     * 增加至列表顶部容器
     * 
     * @param view
     *            视图对象
     */
    public void addInTopHolderView(View view)
    {
        // A view that already has a parent is ignored, so this call never moves it from another
        // layout.
        if (view == null || view.getParent() != null) return;
        getTopHolderView().addView(view);
    }

    /**
     * 增加至列表顶部容器
     * 
     * @param view
     *            视图对象
     * @param width
     *            宽
     * @param height
     *            高
     */
    public void addInTopHolderView(View view, int width, int height)
    {
        if (view == null || view.getParent() != null) return;
        getTopHolderView().addView(view, width, height);
    }

    /**
     * 增加至列表顶部容器
     * 
     * @param view
     *            视图对象
     * @param params
     *            布局参数
     */
    public void addInTopHolderView(View view, ViewGroup.LayoutParams params)
    {
        if (view == null || view.getParent() != null) return;
        getTopHolderView().addView(view, params);
    }

    public int getTopHeight()
    {
        return topHeight;
    }

    public void setTopDpHeight(int height)
    {
        // The dp value is converted to pixels and kept, so getTopHeight returns pixels.
        topHeight = context.dip2px(height);
        setTopHeight(topHeight);
    }

    protected void setTopHeight(int height)
    {
        getTopHolderView().setVisiableHeight(height);
    }

    public void removeInTopHolderView(View view)
    {
        if (view == null) return;
        getTopHolderView().removeView(view);
    }

    /**
     * 获得HeaderView
     * 
     * @return the pullRefreshView
     */
    public LasqueRefreshListHeaderView getPullRefreshView()
    {
        return pullRefreshView;
    }

    /**
     * 获得FooterView
     * 
     * @return the loadMoreView
     */
    public LasqueRefreshListFooterView getLoadMoreView()
    {
        return loadMoreView;
    }

    /**
     * 根据位置获得View
     * 
     * @param index
     *            位置
     * @return 位置所在的View
     */
    public View getViewAt(int index)
    {
        // The index is a list position that includes headers. With the first visible position at
        // 5, index 7 maps to child 2; indexes outside the visible range give null.
        if (index == -1) return null;
        if (index < getFirstVisiblePosition()
                || index > getLastVisiblePosition()) return null;
        int wantedChild = index - getFirstVisiblePosition();
        View wantedView = getChildAt(wantedChild);
        return wantedView;
    }

    /**
     * 删除View并进行动画渐变
     * 
     * @param index
     */
    public void removeViewWithAnim(int index)
    {
        // The view is passed on as found; when the animation ends, the protected hook runs, which
        // only logs here and can be overridden to update data.
        View view = getViewAt(index);
        AnimationHelper.animateRemove(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onRemoveViewAnimationEnd();
            }
        });
    }

    /**
     * 删除动画完毕回调
     */
    protected void onRemoveViewAnimationEnd()
    {
        LogUtil.logInfo("onRemoveViewAnimationEnd");
    }

    public void setContext(CameraHost context)
    {
        this.context = context;
    }

    /**
     * 设置刷新数据监听与载入更多数据监听
     * 
     * @param refreshListener
     *            刷新数据监听
     * @param loadMoreListener
     *            载入更多数据监听
     */
    public void setRefreshListener(
            OnLasqueRefreshListViewRefreshListener refreshListener,
            OnLasqueRefreshListViewLoadMoreListener loadMoreListener)
    {
        this.refreshListener = refreshListener;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置布局资源ID
     * 
     * @param headerLayoutResId
     *            头部布局Id
     * @param footerLayoutResId
     *            尾部布局Id
     */
    public void setLayoutResId(int headerLayoutResId, int footerLayoutResId)
    {
        this.headerLayoutResId = headerLayoutResId;
        this.footerLayoutResId = footerLayoutResId;
    }

    /**
     * 设置状态的标题
     * 
     * @param titles
     *            状态标题
     */
    public void setStateTitles(EnumMap<LasqueRefreshListHeaderView.LasqueRefreshState, String> titles)
    {
        this.stateTitles = titles;
        if (pullRefreshView != null) pullRefreshView.setStateTitles(titles);
    }

    /**
     * 是否还有更多数据
     * 
     * @param hasMore
     *            是否还有更多数据
     */
    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
        if (loadMoreView != null) loadMoreView.setViewShowed(hasMore);
    }

    /**
     * 滚动至相对自身列表指定的位置
     * 
     * @param adapterIndex
     *            整个列表的位置
     * @param bottomDense
     *            距离底部的距离
     * @param needAnim
     *            是否需要动画
     */
    public void scrollToAdapterPosition(int adapterIndex, int bottomDense,
            boolean needAnim)
    {
        // Adds the header count to turn an adapter index into a list position: adapter index 3
        // with the pull header and top holder (2 headers) becomes position 5.
        scrollToPosition(adapterIndex + getHeaderViewsCount(), bottomDense,
                needAnim);
    }

    /**
     * 滚动至整个列表的位置
     * 
     * @param index
     *            整个列表的位置
     * @param bottomDense
     *            距离底部的距离
     * @param needAnim
     *            是否需要动画
     */
    public void scrollToPosition(int index, int bottomDense, boolean needAnim)
    {
        if (index < 0) return;
        // The offset from the top that puts the item's top edge bottomDense pixels above the
        // list's bottom: a height of 800 with a bottomDense of 100 gives 700.
        int targetY = getHeight() - bottomDense;
        // smoothScrollToPositionFromTop with a duration is only called on Honeycomb or later,
        // running for 150 ms; otherwise the list jumps there.
        if (needAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            smoothScrollToPositionFromTop(index, targetY, 150);
        else setSelectionFromTop(index, targetY);
    }

    /*****************************
     * Body View Interface.
     *****************************/
    @Override
    public void loadView()
    {
    }

    @Override
    public void viewDidLoad()
    {
        // The pull header is added before the top holder, so the header count is 2 with a refresh
        // listener and 1 without, which scrollToAdapterPosition relies on.
        if (refreshListener != null)
        {
            pullRefreshView = (LasqueRefreshListHeaderView) context
                    .inflate(headerLayoutResId, this);
            pullRefreshView.setStateTitles(stateTitles);
            pullRefreshView.setContext(context);
            pullRefreshView.viewDidLoad();
            addHeaderView(pullRefreshView);
        }
        addHeaderView(getTopHolderView());

        if (loadMoreListener != null)
        {
            loadMoreView = (LasqueRefreshListFooterView) context.inflate(
                    footerLayoutResId, this);
            loadMoreView.setContext(context);
        }
        // Registered through super because the overridden setter only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void viewNeedRest()
    {
    }

    @Override
    public void viewWillDestory()
    {
        // Drops both listeners and releases the top holder; the pull and load-more views stay
        // referenced.
        refreshListener = null;
        loadMoreListener = null;
        if (topHolderView != null)
        {
            LasqueViewHelper.viewWillDestory(topHolderView);
            topHolderView = null;
        }
    }

    /**
     * 初始化
     */
    protected void initView()
    {
        // Defaults that a later setLayoutResId call can replace, as long as it comes before
        // viewDidLoad.
        setLayoutResId(
                R.layout.lasque_mvc_view_widget_refresh_list_header_view,
                R.layout.lasque_mvc_view_widget_refresh_list_footer_view);
    }
}
