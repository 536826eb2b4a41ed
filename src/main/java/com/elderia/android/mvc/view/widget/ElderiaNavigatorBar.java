/*
 * Navigation bar that keeps its title in a TextView found in loadView and sends the get and set
 * title calls to it. The nested enum pairs each nav button style with a background drawable, which
 * getBackgroundId returns.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;

/**
 * 导航栏
 */
public class ElderiaNavigatorBar extends LasqueNavigatorBar {
    public static final int layoutId = R.layout.mvc_view_widget_navigator;

    public ElderiaNavigatorBar(Context context) {
        super(context);
    }

    public ElderiaNavigatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaNavigatorBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 标题 */
    private TextView titleView;

    @Override
    public String getTitle() {
        return this.getTextViewText(titleView);
    }

    @Override
    public void loadView() {
        super.loadView();

        // titleView stays null until loadView runs, so the title setters must be called after it.
        titleView = (TextView) this.getViewById(R.id.titleView);
    }

    @Override
    public void setTitle(int id) {
        // A resource id of 0 is skipped, and the current title stays as it is.
        if (id == 0) return;
        titleView.setText(id);
    }

    @Override
    public void setTitle(String title) {
        this.setTextViewText(titleView, title);
    }
    
    /**
     * 导航栏按钮样式
     */
    public static enum ElderiaNavButtonStyle implements LasqueNavButtonStyleInterface {
        /** 通用按钮 */
        button(R.drawable.common_nav_bar_button),
        /** 高亮 */
        highlight(R.drawable.common_nav_bar_highlight),
        /** 时间线 */
        timeline(R.drawable.common_nav_button_timeline),
        /** 日历 */
        calendar(R.drawable.common_nav_button_calendar),
        /** 拍摄 */
        camera(R.drawable.common_nav_button_camera),
        /** 添加用户 */
        addUser(R.drawable.common_nav_button_add_use),
        /** 添加 */
        add(R.drawable.common_nav_button_nav_add),

        ;

        /**
         * Each constant's constructor fixes this value; for example, calendar returns
         * R.drawable.common_nav_button_calendar.
         */
        private int backgroundId;

        private ElderiaNavButtonStyle(int backgroundId) {
            this.backgroundId = backgroundId;
        }

        @Override
        public final int getBackgroundId() {
            return backgroundId;
        }
    }
}
