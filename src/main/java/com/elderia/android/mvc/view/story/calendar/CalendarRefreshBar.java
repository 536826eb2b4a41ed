/*
 * Runs a drag-left-to-refresh bar. At rest it sits translated one full width to the right. The
 * host feeds touch events into onRefreshCalendar, and the bar follows a leftward drag. Releasing
 * past the reveal point shows a spinner and asks the service to reload. When a result arrives, a
 * tip is shown and the bar slides back after 369 ms. The bar is a service listener only during a
 * refresh. viewDidLoad must run after layout, because every threshold comes from getWidth.
 */
package com.elderia.android.mvc.view.story.calendar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaza.android.util.CalendarDate;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.service.story.CalendarTimeline;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 日历刷新条
 */
public class CalendarRefreshBar extends ElderiaRelativeLayout implements
        BaseService2.ServiceListener
{
    public static final int layoutId = R.layout.mvc_view_story_calendar_refresh_bar;

    public CalendarRefreshBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CalendarRefreshBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CalendarRefreshBar(Context context)
    {
        super(context);
    }

    private CalendarTimeline service;
    private boolean refreshing;
    private float dragStartX;
    private float minTranslationX;
    private float revealX;
    private float barWidth;
    private Handler handler = new Handler();

    /**
     * 绑定服务
     * 
     * @param s
     */
    public void setService(CalendarTimeline s)
    {
        service = s;
    }

    /**
     * 重置刷新条
     */
    final void resetBar()
    {
        // Setting refreshing to true here makes MOVE and UP events be ignored until the next DOWN
        // clears it.
        refreshing = true;
        showView(loadingBar, false);
        setBarDispaly(barWidth);
    }

    /**
     * 隐藏任务
     */
    private Runnable hideTask = new Runnable()
    {

        @Override
        public void run()
        {
            resetBar();
        }
    };

    /**
     * 显示结果
     */
    private void showResultTip(int tip)
    {
        // It unregisters before showing the tip, so later service results don't fire it again.
        service.removeDelegate(this);
        loadInfo.setText(tip);
        // A DOWN event cancels this pending hide.
        handler.postDelayed(hideTask, 369);
    }

    /**
     * 设置刷新条位置
     * 
     * @param translationX
     */
    private void setBarDispaly(float translationX)
    {
        // The animation is skipped when the bar is already at the target offset.
        if (ViewHelper.getTranslationX(this) != translationX)
            ViewPropertyAnimator.animate(this).translationX(translationX)
                    .setDuration(180);
    }

    /**
     * 刷新日历
     * 
     * @param event
     * @return
     */
    public boolean onRefreshCalendar(MotionEvent event)
    {
        switch (event.getAction())
        {
            // 按下触摸屏
            case MotionEvent.ACTION_DOWN:
                refreshing = false;
                showView(loadingBar, false);
                handler.removeCallbacks(hideTask);
                dragStartX = event.getX();
                loadInfo.setText(R.string.refresh_calendar_tips_drag_left);
                break;

            // 抬起触摸屏
            case MotionEvent.ACTION_UP:
                if (refreshing) break;
                // 判断是否到达刷新位置
                float endBarX = (barWidth + event.getX() - dragStartX);
                if (endBarX < revealX)
                {
                    setBarDispaly(revealX);
                    showView(loadingBar, true);
                    loadInfo.setText(R.string.refresh_calendar_tips_loading);
                    service.addDelegate(this);
                    // A null cursor, cast to select the CalendarDate overload, is passed as the
                    // reload request.
                    service.applyCursor((CalendarDate) null);
                    break;
                }
                // 重置位置
                resetBar();
                break;

            // 移动动作
            case MotionEvent.ACTION_MOVE:
                if (refreshing) break;
                float mx = event.getX() - dragStartX;
                float tx = (barWidth + mx);
                // A rightward drag pins the bar at rest. A leftward drag stops at half width,
                // which is 200 for 400 and still below the 260 reveal point, so a refresh can be
                // reached.
                if (mx > 0) tx = barWidth;
                else
                {
                    if (tx < minTranslationX) tx = minTranslationX;
                }
                ViewHelper.setTranslationX(this, tx);
                // 不能往右拉
                if (mx < 0) return true;
                break;

            default:
                // Any other action, such as cancel, snaps the bar back.
                resetBar();
                break;
        }
        return false;
    }

    // 加载条
    private ProgressBar loadingBar;
    // 刷新信息提示
    private TextView loadInfo;

    /**
     * 加载视图
     */
    @Override
    public void loadView()
    {
        super.loadView();
        // 绑定控件
        loadingBar = (ProgressBar) getViewById(R.id.loadingBar);
        showView(loadingBar, false);
        loadInfo = (TextView) getViewById(R.id.loadInfo);
    }

    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        // If the width is still 0 here, every threshold becomes 0 too.
        barWidth = getWidth();
        minTranslationX = barWidth * 0.5f;
        revealX = barWidth * 0.65f;
        ViewHelper.setTranslationX(this, barWidth);
    }

    @Override
    public void viewWillDestory()
    {
        // Needs setService to have run, since service is dereferenced unconditionally.
        service.removeDelegate(this);
        handler.removeCallbacks(hideTask);
        super.viewWillDestory();
    }

    @Override
    public void onServiceError(String message)
    {
        showResultTip(R.string.refresh_calendar_tips_failed);
    }

    @Override
    public void onServiceSucceed(boolean isLoadRefresh)
    {
        showResultTip(R.string.refresh_calendar_tips_loaded);
    }

}
