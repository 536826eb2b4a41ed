/*
 * Lays out one month page as 42 CalendarGridView cells in 7 columns and 6 rows. loadView collects
 * the cells, and onLayouted sizes and places them. bindModel gives the cells trailing days of the
 * previous month, then the month itself, then leading days of the next month, and finally calls
 * bindData to attach records. Cell clicks are passed through to this view's delegate.
 */
package com.elderia.android.mvc.view.story.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdaza.android.util.CalendarDate;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ItemCache;
import com.elderia.android.common.mvc.model.SyncRecord;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

import java.util.ArrayList;

/**
 * 日历视图
 */
public class CalendarTableView extends ElderiaListCellViewRelativeLayout<ItemCache> implements
        CalendarGridView.CalendarGridViewDelegate
{

    public static final int layoutId = com.elderia.android.R.layout.mvc_view_story_calendar_table_view;

    public CalendarTableView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CalendarTableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CalendarTableView(Context context)
    {
        super(context);
    }

    /**
     * 设置代理
     * 
     * @param d
     */
    public void setDelegate(CalendarGridView.CalendarGridViewDelegate d)
    {
        delegate = d;
    }

    /**
     * 绑定数据
     */
    public void bindData()
    {
        // Does nothing until the model is ready and the view is laid out; the pager calls it again
        // when the service finishes loading.
        if (!model.isReady() || !isLayouted()) return;
        int start = monthStart;
        int length = (monthStart + monthLength);
        for (; start < length; start++)
        {
            CalendarGridView grid = gridViews.get(start);
            // Each in-month cell looks up its record by day of month.
            grid.bindData(model.getItem(grid.getDateInMonth()));
        }
    }

    @Override
    protected void bindModel()
    {
        // 获取本月起始数
        monthStart = (model.getDateHelper().getDayOfWeek() - 1);
        // 获取本月日历长度
        monthLength = model.getDateHelper().getMaxDayOfMonth();

        // 绑定上月日历
        CalendarDate prev = model.getDateHelper().previousDay();
        // Filled backwards, so the cell just before day 1 gets the previous day.
        for (int i = (monthStart - 1); i >= 0; i--)
        {
            gridViews.get(i).setOutDate(prev);
            prev = prev.previousDay();
        }

        // 绑定本月日历
        int i = -1;
        CalendarDate now = model.getDateHelper();
        // i stays -1 for any other month, so no cell is marked as today.
        if (now.isThisMonth())
        {
            i = CalendarDate.now().getDayOfMonth();
        }
        int start = monthStart;
        int length = (monthStart + monthLength);
        for (; start < length; start++)
        {
            gridViews.get(start).setDate(now, (now.getDayOfMonth() == i));
            now = now.nextDay();
        }

        // 绑定下月日历
        CalendarDate next = model.getDateHelper().firstDayOfNextMonth();
        start = (monthStart + monthLength);
        // Fills the rest up to cell 41. For example, with monthStart 3 and a 31-day month, cells
        // 34 to 41 get the next month's first 8 days. The layout must supply at least 42 cells.
        for (i = start; i < 42; i++)
        {
            gridViews.get(i).setOutDate(next);
            next = next.nextDay();
        }

        // 绑定数据
        bindData();
    }

    // 日历容器视图
    private RelativeLayout tableView;
    // 当前月份起始位置
    private int monthStart;
    // 本月日历长度
    private int monthLength;
    // 日历网格视图
    private ArrayList<CalendarGridView> gridViews = new ArrayList<CalendarGridView>(
            42);
    // 选择日期代理
    private CalendarGridView.CalendarGridViewDelegate delegate;

    /**
     * 加载视图
     */
    @Override
    public void loadView()
    {
        super.loadView();

        // 绑定控件
        tableView = (RelativeLayout) getViewById(R.id.tableView);

        // 绑定日历网格视图
        int count = tableView.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = tableView.getChildAt(i);
            if (child instanceof CalendarGridView)
            {
                CalendarGridView grid = (CalendarGridView) child;
                grid.loadView();
                grid.setDelegate(this);
                gridViews.add(grid);
            }
        }
    }

    @Override
    protected void onLayouted()
    {
        // The table's bottom padding doubles as the gap between cells.
        int spacing = tableView.getPaddingBottom();
        int width = tableView.getWidth();
        width /= 7;
        width -= spacing;
        int height = tableView.getHeight();
        height -= spacing;
        // For example, a 714 by 606 table with spacing 2 gives width 714/7-2 = 100 and height
        // 604/6-2 = 98.
        height /= 6;
        height -= spacing;
        int i = 0;
        for (CalendarGridView grid : gridViews)
        {
            LayoutParams params = getViewParams(grid);
            params.width = width;
            params.height = height;

            // i/7 is already an integer division, giving the row. Cell 9, for instance, lands at
            // top 100 and left 204.
            params.topMargin = (int) (Math.floor(i / 7) * (height + spacing));
            params.leftMargin = (i % 7)
                    * (width + spacing);
            // Runs after its params are set, so the cell can size its today mark from them.
            grid.viewDidLoad();
            i++;
        }
        super.onLayouted();
    }

    /**
     * 单元格点击
     */
    @Override
    public void onCalendarGridViewClick(SyncRecord viewModel, boolean isToday)
    {
        if (delegate != null)
        {
            delegate.onCalendarGridViewClick(viewModel, isToday);
        }
    }

    @Override
    public void viewNeedRest()
    {
        super.viewNeedRest();
        for (CalendarGridView grid : gridViews)
        {
            grid.viewNeedRest();
        }
    }

    @Override
    public void viewWillDestory()
    {
        delegate = null;
        super.viewWillDestory();
    }

}
