/*
 * Panel shown on an error that keeps its detail text hidden until the user touches it
 * MaxDetailTotal times. After that, touches pass through, and a long press on the progress bar
 * asks the delegate to restart. crashCount is the only state: onTouch raises it on each
 * touch-down, and canKeepCrash reads it to gate both the counting and the long press.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 异常时的抽屉
 */
public class ExceptionAlertView extends ElderiaRelativeLayout implements View.OnLongClickListener, View.OnTouchListener {
    public static final int layoutId = R.layout.mvc_view_widget_exception_alert_view;

    public ExceptionAlertView(Context context) {
        super(context);
    }

    public ExceptionAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExceptionAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 总共需要点击的次数 */
    public static final int MaxDetailTotal = 4;

    /** 抽屉打开的条件 */
    private int crashCount;

    public boolean canKeepCrash() {
        // With MaxDetailTotal at 4, the fourth touch-down brings crashCount to 4. This then
        // returns true and the long press becomes active.
        return crashCount >= MaxDetailTotal;
    }

    /** 进度条 */
    private ProgressBar progressBar;

    /** 标题 */
    private TextView titleView;

    /** 信息条 */
    private TextView infoView;

    @Override
    public void loadView() {
        super.loadView();
        progressBar = (ProgressBar) this.getViewById(R.id.progressBar);
        progressBar.setOnLongClickListener(this);
        titleView = (TextView) this.getViewById(R.id.titleView);
        this.setOnTouchListener(this);

        infoView = (TextView) this.getViewById(R.id.infoView);
        // ScrollingMovementMethod lets long detail text scroll inside the view.
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The detail text starts hidden, and onTouch reveals it.
        showView(infoView, false);
    }

    @Override
    public boolean onLongClick(View v) {
        // Before the count is reached, or when no delegate is set, returning false leaves the long
        // press unhandled.
        if (!canKeepCrash() || delegate == null) return false;
        delegate.onCrashWillRestart();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Once unlocked, touches are no longer consumed, so they reach other handlers.
        if (canKeepCrash()) return false;
        // Only touch-down counts, so a tap together with its move and up events adds one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            crashCount++;
            // The equality test fires once, on the touch that reaches the limit; later touches
            // return early above.
            if (crashCount == MaxDetailTotal) {
                showView(infoView, true);
            }
        }
        // Touches are consumed while the count is still below the limit.
        return true;
    }

    /**
     * 设置消息
     * 
     * @param title 消息
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置消息
     * 
     * @param id 消息ID
     */
    public void setTitle(int id) {
        titleView.setText(id);
    }

    /**
     * 设置内容
     * 
     * @param info
     */
    public void setInfo(String info) {
        infoView.setText(info);
    }

    public static interface ExceptionAlertViewDelegate {
        public void onCrashWillRestart();
    }

    /** 代理 */
    private ExceptionAlertViewDelegate delegate;

    public void setDelegate(ExceptionAlertViewDelegate delegate) {
        this.delegate = delegate;
    }
}
