package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.util.CameraHost;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * ViewPager manager Base, View need extend It.
 * ViewPager 管理器基类，View需要继承它。
 * 
 * @param <T> List item data
 * @param <V> ListView's item view
 */
public abstract class LasqueViewPager<T, V extends View & LasqueListCellViewInterface<T>> extends ViewPager
        implements LasqueViewInterface
{
    protected CameraHost context;
    private LasqueViewPagerDelegate delegate;
    private LasqueViewPagerScrollEndListener scrollEndListener;
    private boolean scrollRestorePending;

    public LasqueViewPager(Context context)
    {
        super(context);
        initView();
    }

    public LasqueViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * Init ViewPager.
     * 初始化ViewPager。
     */
    protected void initView()
    {
    }

    private PagerAdapter adapter;

    protected PagerAdapter buildPagerAdapter()
    {
        adapter = new LasquePagerAdapter();
        return adapter;
    }

    /**
     * PagerAdapter.
     * 
     */
    public class LasquePagerAdapter extends PagerAdapter
    {
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return createOrSelectView(container, position);
        }
        
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            viewWillDetached(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getCount()
        {
            return listViewItemCount();
        }
    }

    private int cellLayoutId;
    private LinkedList<V> recycledViews = new LinkedList<V>();

    /**
     * Create or Select a View on position.
     * 在@position 创建或选中一个View。
     * 
     * @param position
     * @return
     */
    @SuppressWarnings("unchecked")
    protected V createOrSelectView(ViewGroup container, int position)
    {
        V view = null;
        if (cellLayoutId == 0 || context == null) return view;
        if (recycledViews.size() > 0) view = recycledViews.remove();
        else view = (V) context.inflate(cellLayoutId, container);
        view.setTag(position);
        view.setModel(listViewItem(position));
        container.addView(view);
        listViewItemBind(position, view, container);
        return view;
    }

    /**
     * Called when a page is destroyed: resets the view, removes it and keeps it for reuse.
     * 页面销毁时调用：重置View，移除并缓存以便复用。
     * 
     * @param object
     */
    protected void viewWillDetached(ViewGroup container, int position, Object object)
    {
        if (object == null || !(object instanceof LasqueListCellViewInterface<?>)) return;
        @SuppressWarnings("unchecked")
        V view = (V) object;
        view.viewNeedRest();
        container.removeView(view);
        recycledViews.add(view);
    }

    /**
     * Get current showed View.
     * 获取当前显示的View。
     * 
     * @return
     */
    public V getCurrentView()
    {
        return getView(getCurrentItem());
    }

    /**
     * Get view in position.
     * 获取处于@position的View。
     * 
     * @param position
     * @return
     */
    public V getView(int position)
    {
        @SuppressWarnings("unchecked")
        V view = (V) findViewWithTag(position);
        return view;
    }

    /**
     * When ListView's item will showed, this will be callback.
     * 当ListView的item即将被显示时，该方法被回调。
     * 
     * @param position
     * @param view
     * @param container
     */
    public abstract void listViewItemBind(int position, V view, ViewGroup container);

    /**
     * List view's item Data, This will be load by Adapter.
     * List view 的 item 数据,这将被适配器调用。
     * 
     * @param i
     * @return
     */
    public T listViewItem(int i)
    {
        return (modeList == null || i >= modeList.size()) ? null : modeList.get(i);
    }

    /**
     * List view's item count , This will be load by Adapter.
     * List view 的 item 数目，这将被适配器调用。
     * 
     * @return
     */
    public int listViewItemCount()
    {
        return (modeList == null) ? 0 : modeList.size();
    }

    protected ArrayList<T> modeList;

    /**
     * Set ViewPager Item , This will be load by Adapter.
     * 设置ViewPager 的 item，这将被适配器调用。
     * 
     * @param modeList
     */
    public void setModelList(ArrayList<T> modeList)
    {
        this.modeList = modeList;
    }

    /**
     * Page Change Listener.
     * 页面改变监听器。
     * 
     */
    public class PagerOnPageChangeListener implements OnPageChangeListener
    {
        private int lastPosition;
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
            if (arg0 == 0 && scrollEndListener != null) scrollEndListener.onViewPagerScrollEnd(lastPosition);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
            lastPosition = arg0;
        }

        @Override
        public void onPageSelected(int arg0)
        {
            if (delegate != null) delegate.lasqueViewPagerPageChanged(arg0, lastPosition == arg0 ? arg0 + 1 : lastPosition);
        }
    }

    @Override
    public void loadView()
    {
        
    }

    @Override
    public void viewDidLoad()
    {
        setAdapter(buildPagerAdapter());
        setOnPageChangeListener(new PagerOnPageChangeListener());
    }

    @Override
    public void viewNeedRest()
    {
        
    }

    @Override
    public void viewWillDestory()
    {
        for (V view : recycledViews)
        {
            view.viewWillDestory();
        }
        delegate = null;
        scrollEndListener = null;
        recycledViews.clear();
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        scrollRestorePending = true;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (changed && getAdapter() != null && getPageMargin() > 0 && scrollRestorePending) {
            scrollRestorePending = false;
            V view = getCurrentView();
            if (view != null)
            {
                scrollTo(view.getLeft(), getScrollY());
            }
        }
    }
    
    /**
     * Set listView Item layout Id.
     * 设置 ListView Item 的布局Id。
     * 
     * @param layoutId
     */
    public void setCellLayoutId(int layoutId)
    {
        this.cellLayoutId = layoutId;
    }
    
    /**
     * SetPager's Delegate
     * 设置ViewPager代理
     * 
     * @param delegate
     */
    public void setDelegate(LasqueViewPagerDelegate delegate)
    {
        this.delegate = delegate;
    }
    
    /**
     * Reload List View's item data. This method will be load item data again.
     * 重载 ListView 的 items。 这方法将重新加载数据源。
     */
    public void reloadData()
    {
        if (adapter != null) 
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Set context.
     * @param context
     */
    public void setContext(CameraHost context)
    {
        this.context = context;
    }
    
    /**
     * Set Scroll end Listener.
     * 设置滚动结束监听器。
     * 
     * @param scrollEndListener
     */
    public void setScrollEndListener(LasqueViewPagerScrollEndListener scrollEndListener)
    {
        this.scrollEndListener = scrollEndListener;
    }
    
    /**
     * Set current showed item.Cancel animation.
     * 设置当前显示的位置。取消滑动动画。
     * 
     * @param position
     */
    public void setCurrentItemRightNow(final int position)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setCurrentItem(position, false);
            }
        }, 1);
    }

    /**
     * ViewPager's Delegate 
     * An interface for ViewPager Callback.
     * ViewPager 的 代理接口, 处理ViewPager回调。
     */
    public static interface LasqueViewPagerDelegate
    {
        /**
         * When ViewPager scroll to another page.
         * 当ViewPager滑动到另外一页的时候，这个方法被调用。
         * 
         * @param newPage
         * @param oldPage
         */
        public void lasqueViewPagerPageChanged(int newPage, int oldPage);
    }
    
    /**
     * When View Pager scroll end translation with last Position.
     * 当ViewPager滑动结束的时候，这个方法被调用。
     * 
     */
    public static interface LasqueViewPagerScrollEndListener
    {
        public void onViewPagerScrollEnd(int position);
    }
}
