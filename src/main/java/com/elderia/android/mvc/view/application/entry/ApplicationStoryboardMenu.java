/*
 * Variant of the main menu tile for the storyboard feature that adds a summary line under the
 * title and lets callers resize its inner container to a given size.
 */
package com.elderia.android.mvc.view.application.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;

/**
 * 封面样本菜单
 *
 */
public class ApplicationStoryboardMenu extends ApplicationMenu {
    public static final int layoutId = R.layout.mvc_view_application_entry_menu_storyboard;

    private TextView summaryView;

    public ApplicationStoryboardMenu(Context context) {
        super(context);
    }

    public ApplicationStoryboardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplicationStoryboardMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 调整封面样本尺寸
     *
     * @param size
     */
    public void alignIconView(CameraSize size) {
        // Applies the given size to the inwrap container inherited from ApplicationMenu, so
        // loadView must have run first.
        setSize(inwrap, size);
    }

    /**
     * 加载视图
     */
    @Override
    public void loadView() {
        super.loadView();

        summaryView = getViewById(R.id.summaryView);
    }

    /**
     * 设置功能菜单类型
     * @param menuType the menuType to set
     */
    @Override
    public void setMenuType(ApplicationMenuType menuType) {
        // The parent fills color, icon and title first; the summary is then read from the same
        // type, which holds 0 for entries other than TypeStoryboard.
        super.setMenuType(menuType);

        if (menuType != null)
            summaryView.setText(menuType.getSummaryId());
    }
}
