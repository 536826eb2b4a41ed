/*
 * Tappable menu tile for a main feature, whose background color, icon and title come from an
 * ApplicationMenuType. loadView binds the child views and hides the badge; setMenuType then fills
 * them, so it must run after loading. Clicks are forwarded to an ApplicationMenuClickListener,
 * with rapid repeat taps filtered out. The view registers itself as its own click listener only
 * while such a listener is set.
 */
package com.elderia.android.mvc.view.application.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueRelativeButton;
import com.elderia.android.R;
import com.elderia.android.app.ElderiaApp;

/**
 * 主功能菜单
 *
 */
public class ApplicationMenu extends LasqueRelativeButton implements View.OnClickListener {
    /**
     * Inner container bound in loadView; it is protected so subclasses such as the storyboard menu
     * can resize it.
     */
    protected RelativeLayout inwrap;

    public static final int layoutId = R.layout.mvc_view_application_entry_menu;

    /**
     * 功能点击监听器
     *
     */
    public interface ApplicationMenuClickListener {
        /**
         * Receives the tile itself, so the handler can read getMenuType to tell which feature was
         * tapped.
         */
        void onApplicationMenuClick(ApplicationMenu menu);
    }

    private TextView badgeView;
    private View iconView;
    private TextView titleView;
    private ApplicationMenuType menuType;
    private ApplicationMenuClickListener menuClickListener;

    public ApplicationMenu(Context context) {
        super(context);
    }

    public ApplicationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplicationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取功能菜单类型
     * @return the menuType
     */
    public ApplicationMenuType getMenuType() {
        return menuType;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // The context is replaced with the app-wide framework object before the parent initView
        // runs, so setup inside super uses it instead of the constructor's context.
        context = ElderiaApp.getElderiaFramwork();
        super.initView();
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();
        inwrap = getViewById(R.id.inwrap);
        iconView = getViewById(R.id.iconView);
        badgeView = getViewById(R.id.badgeView);
        showView(badgeView, false);
        titleView = getViewById(R.id.titleView);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are dropped.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        if (menuClickListener != null) menuClickListener.onApplicationMenuClick(this);
    }

    /*
     * 设置Badge显示文本 当为空 Badge不显示
     */
    public void setBadge(String string) {
        // A null string hides the badge; an empty string still shows it, just with no text.
        showView(badgeView, (string != null));
        badgeView.setText(string);
    }

    /**
     * 设置点击监听
     * 
     * @param menuClickListener
     *            功能点击监听器
     */
    public void setMenuClickListener(ApplicationMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
        if (menuClickListener == null) {
            setOnClickListener(null);
        } else {
            setOnClickListener(this);
        }
    }

    /**
     * 设置功能菜单类型
     * 
     * @param menuType
     *            the menuType to set
     */
    public void setMenuType(ApplicationMenuType menuType) {

        this.menuType = menuType;

        if (this.menuType != null) {
            setBackgroundResource(this.menuType.getColorId());
            iconView.setBackgroundResource(this.menuType.getIconId());
            titleView.setText(this.menuType.getTitleId());
        }
    }
}
