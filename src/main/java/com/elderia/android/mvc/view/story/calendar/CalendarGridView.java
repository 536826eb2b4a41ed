/*
 * Shows one day cell of a month grid: a plain day label when there is no record, or a day title
 * over a poster image with a count when a SyncRecord is bound. Days outside the shown month get a
 * lighter background and text colour. Callers run loadView first, then setDate or setOutDate, then
 * bindData. viewNeedRest clears the cell so it can be reused. A click, with fast repeats dropped,
 * passes the bound record and the today flag to the delegate.
 */
package com.elderia.android.mvc.view.story.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.CalendarDate;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.SyncRecord;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 日历单元格
 */
public class CalendarGridView extends ElderiaRelativeLayout implements View.OnClickListener
{
    /**
     * Each colour constant is a resource id, resolved only when applied through
     * setBackgroundResource or context.getResColor.
     */
    public static final int layoutId = com.elderia.android.R.layout.mvc_view_story_calendar_grid_view;
    public static final int DefaultBGColor = R.color.bg_gray;
    public static final int OutBGColor = R.color.bg_micro_gray;

    public static final int OutTextColor = R.color.bg_gray;
    public static final int DefaultTextColor = R.color.bg_thumb_image;

    public static final int DefaultTitleBGColor = R.color.bg_dark_mask;
    public static final int TodayTitleBGColor = R.color.bg_yellow_70a;

    // 单元格代理
    public static interface CalendarGridViewDelegate
    {
        void onCalendarGridViewClick(SyncRecord model, boolean isToday);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CalendarGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CalendarGridView(Context context)
    {
        super(context);
    }

    private CalendarDate calendarDate;
    private CalendarGridViewDelegate delegate;
    private SyncRecord model;

    /**
     * 设置代理
     * 
     * @param d
     */
    public void setDelegate(CalendarGridViewDelegate d)
    {
        delegate = d;
    }

    /**
     * 设置当前日期
     * 
     * @param date
     * @param isToday
     */
    public void setDate(CalendarDate date, boolean isToday)
    {
        // calendarDate must be stored before setIsToday, because that method reads its day of
        // month.
        calendarDate = date;
        setIsToday(isToday);
        setBackgroundResource(DefaultBGColor);
    }

    /**
     * 设置外部日期
     * 
     * @param date
     */
    public void setOutDate(CalendarDate date)
    {
        calendarDate = date;
        setBackgroundResource(OutBGColor);
        setDateLabel(String.valueOf(calendarDate.getDayOfMonth()),
                OutTextColor);
    }

    /**
     * 设置是否为今天
     * 
     * @param isToday
     */
    private void setIsToday(boolean isToday)
    {
        // The flag is kept because bindData, setDateTitle and viewNeedRest branch on it after this
        // call.
        this.isToday = isToday;

        // Today always gets the title, the today mark and a click listener, even before any record
        // is bound, so tapping today reaches the delegate with a null model.
        if (this.isToday)
        {
            setDateTitle(String.valueOf(calendarDate.getDayOfMonth()));
            showTodayMark(true);
            setOnClickListener(this);
        }

        else
        {
            setDateLabel(String.valueOf(calendarDate.getDayOfMonth()),
                    DefaultTextColor);
        }
    }

    /**
     * 绑定数据
     * 
     * @param viewModel
     */
    public void bindData(SyncRecord viewModel)
    {
        model = viewModel;

        // 空数据则隐藏状态
        if (model == null)
        {
            // With no record, the count and poster are hidden. A non-today cell also loses its
            // listener and falls back to the plain label, while today keeps its title and stays
            // clickable.
            showView(totalLabel, false);
            showView(posterImage, false);

            if (!isToday)
            {
                setOnClickListener(null);
                showView(dateLabel, true);
                showView(dateTitle, false);
            }
        }

        else
        {
            // 设置点击
            setOnClickListener(this);

            // 数据存在则显示状态
            showView(totalLabel, true);
            showView(posterImage, true);
            // The count is shown as decimal text, and the poster URL is built by UserManager from
            // the record's mid.
            totalLabel.setText(String.valueOf(model.count));
            posterImage.setImageUrl(UserManager.getImageUrl(model.mid));

            if (!isToday)
            {
                setDateTitle(String.valueOf(calendarDate.getDayOfMonth()));
            }
        }
    }

    /**
     * 获取当前日期
     * 
     * @return
     */
    public int getDateInMonth()
    {
        // Requires setDate or setOutDate to have run first, since calendarDate starts out null.
        return calendarDate.getDayOfMonth();
    }

    /**
     * 单元格点击
     */
    @Override
    public void onClick(View v)
    {
        // Taps that LasqueViewHelper rates as a fast double click are dropped before they reach
        // the delegate.
        if (LasqueViewHelper.isFastDoubleClick()) return;

        if (delegate != null) delegate.onCalendarGridViewClick(model, isToday);
    }

    // 自定义视图
    private TextView dateLabel;
    private TextView dateTitle;
    private LasqueRemoteImageView posterImage;
    private TextView totalLabel;
    private View todayMark;

    /**
     * 是否为今天
     */
    private boolean isToday;

    /**
     * 加载视图
     */
    @Override
    public void loadView()
    {
        super.loadView();

        // 绑定控件
        dateLabel = (TextView) getViewById(R.id.dateLabel);
        // 设置字体
        dateLabel.setTypeface(AppContext.instance
                .getTypeface());

        // 绑定控件
        dateTitle = (TextView) getViewById(R.id.dateTitle);
        // 设置字体
        dateTitle.setTypeface(AppContext.instance
                .getTypeface());

        // 绑定控件
        posterImage = (LasqueRemoteImageView) getViewById(R.id.posterImage);

        // 绑定控件
        totalLabel = (TextView) getViewById(R.id.totalLabel);
    }

    /**
     * 设置点击回调
     */
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        super.setOnClickListener(l);

        // A non-null listener makes the view clickable, but passing null does not undo that, so it
        // is turned off here by hand.
        if (l == null) setClickable(false);
    }

    /**
     * 设置日期标签
     * 
     * @param date
     * @param color
     */
    private void setDateLabel(String date, int color)
    {
        // Null text hides the label. The colour is a resource id resolved through the context.
        showView(dateLabel, (date != null));
        dateLabel.setTextColor(context.getResColor(color));
        dateLabel.setText(date);
    }

    /**
     * 设置日期标题
     * 
     * @param date
     */
    private void setDateTitle(String date)
    {
        showView(dateTitle, (date != null));
        dateTitle.setText(date);
        // Only today's title gets the highlight background; viewNeedRest puts back the default
        // one.
        if (isToday) dateTitle.setBackgroundResource(TodayTitleBGColor);
    }

    /**
     * 显示今天标签
     * 
     * @param show
     */
    private void showTodayMark(boolean show)
    {
        // The mark is created once, on the first show; every later call only toggles its
        // visibility.
        if (todayMark != null)
        {
            showView(todayMark, show);
        }

        if (!show || todayMark != null) return;

        if (todayMark == null)
        {
            todayMark = new View(getContext());
            todayMark.setBackgroundResource(R.drawable.story_camera_calendar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    context.dip2px(21.0f),
                    context.dip2px(17.0f));
            params.addRule(RelativeLayout.BELOW, R.id.dateTitle);
            // The position uses the pixel width and height that CalendarTableView.onLayouted puts
            // into the layout params. The mark is centred across the cell, and centred vertically
            // in the space the title leaves below it. For example, a 100 px wide cell with a 42 px
            // mark gets a left margin of 29.
            params.leftMargin = (getLayoutParams().width - params.width) / 2;

            params.topMargin = (getLayoutParams().height - new CameraSize(
                    dateTitle).height - params.height) / 2;
            // It is inserted at the poster's child index, so it is drawn beneath the poster.
            addView(todayMark, indexOfChild(posterImage), params);
        }
    }

    @Override
    public void viewNeedRest()
    {
        super.viewNeedRest();

        // The title background is reset before the flag is cleared, because the reset depends on
        // the old flag.
        if (isToday) dateTitle.setBackgroundResource(DefaultTitleBGColor);
        isToday = false;
        model = null;
        posterImage.viewNeedRest();
        showView(totalLabel, false);
        showView(posterImage, false);
        showView(dateLabel, false);
        showView(dateTitle, false);
        showTodayMark(false);
    }

    @Override
    public void viewWillDestory()
    {
        // The delegate is dropped first, so nothing calls back out during teardown.
        delegate = null;
        viewNeedRest();
        setOnClickListener(null);
        super.viewWillDestory();
    }
}
