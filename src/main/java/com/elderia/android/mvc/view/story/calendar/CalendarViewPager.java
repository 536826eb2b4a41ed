/*
 * Pages through months with one CalendarTableView per CalendarTimeline item, taking the item count
 * and items from the service. After each successful load, it rebinds data on the live pages that
 * the service lists in getDayIndexes. The delegate is kept here and handed to each cell when it is
 * bound.
 */
package com.elderia.android.mvc.view.story.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueViewPager;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.ItemCache;
import com.elderia.android.mvc.view.widget.ElderiaViewPager;
import com.elderia.android.service.story.CalendarTimeline;

/**
 * 日历滑动视图
 */
public class CalendarViewPager extends ElderiaViewPager<ItemCache, CalendarTableView>
{

    public static interface CalendarViewPagerDelegate extends
            LasqueViewPager.LasqueViewPagerDelegate, CalendarGridView.CalendarGridViewDelegate
    {

    }

    public CalendarViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CalendarViewPager(Context context)
    {
        super(context);
    }

    /**
     * Returns a new listener on every call.
     */
    protected LoadSucceedListener buildLoadSucceedListener()
    {
        return new LoadSucceedListener();
    }

    @Override
    protected void initView()
    {
        super.initView();
        setCellLayoutId(CalendarTableView.layoutId);
    }

    // 服务
    private CalendarTimeline service;
    // 代理
    private CalendarViewPagerDelegate delegate2;

    /**
     * 设置服务
     * 
     * @param s
     */
    public void setService(CalendarTimeline s)
    {
        service = s;
        // A null service only clears the field and registers nothing.
        if (service == null) return;
        service.addDelegate(buildLoadSucceedListener());
    }

    /**
     * 设置代理
     * 
     * @param delegate
     */
    public void setDelegate(CalendarViewPagerDelegate delegate)
    {
        // A separate copy is kept because cells need it typed as a CalendarGridViewDelegate.
        delegate2 = delegate;
        super.setDelegate(delegate);
    }

    public class LoadSucceedListener implements BaseService2.ServiceListener
    {
        /**
         * 加载出错后执行
         * 
         * @param message
         *            服务器返回的错误消息
         */
        @Override
        public void onServiceError(String message)
        {

        }

        /**
         * 加载完毕后执行
         */
        @Override
        public void onServiceSucceed(boolean showNewTimelineTip)
        {
            for (Integer key : service.getDayIndexes())
            {
                // Pages that getView returns as null, presumably not yet created, are skipped.
                CalendarTableView table = getView(key);
                if (table != null) table.bindData();
            }
        }

    }

    /**
     * 释放视图
     */
    @Override
    public void viewWillDestory()
    {
        delegate2 = null;
        super.viewWillDestory();
    }

    @Override
    public ItemCache listViewItem(int position)
    {
        // With no service there are no items and the count is 0.
        return (service == null) ? null : service.getItem2(position);
    }

    @Override
    public int listViewItemCount()
    {
        return (service == null) ? 0 : service.getCount();
    }

    @Override
    public void listViewItemBind(int position, CalendarTableView cell,
            ViewGroup listView)
    {
        // Only the delegate is set here; the month data reaches the cell through its model
        // binding.
        cell.setDelegate(delegate2);
    }
}
