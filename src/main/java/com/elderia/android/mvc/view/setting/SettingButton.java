/*
 * Base setting row with a title, an optional right arrow, a dot and a text badge, plus an optional
 * left icon drawn as the title's compound drawable. loadView finds the views and hides the arrow,
 * dot and badge, so each extra stays hidden until a setter turns it on. The image and text
 * variants call loadView through super.loadView() before finding their own views.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaRelativeButton;

public class SettingButton extends ElderiaRelativeButton {

    public static final int layoutId = R.layout.mvc_view_setting_button;

    public SettingButton(Context context) {
        super(context);
    }

    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected TextView btnTitle;

    protected View btnArrow;

    protected ImageView dotView;

    protected TextView badgeView;

    @Override
    public void loadView() {
        btnTitle = (TextView) this.getViewById(R.id.title);
        btnArrow = this.getViewById(R.id.arrow);
        showViewIn(btnArrow, false);
        dotView = (ImageView) this.getViewById(R.id.dotView);
        showView(dotView, false);
        badgeView = (TextView) this.getViewById(R.id.badgeView);
        showView(badgeView, false);
    }

    /**
     * 设置右箭头
     * 
     * @param isEnable
     */
    public void setArrow(boolean isEnable) {
        showViewIn(btnArrow, isEnable);
    }

    /**
     * 设置角标
     * 
     * @param string
     */
    public void setBadge(String string) {
        // Null hides the badge; any other string, even an empty one, shows it.
        showView(badgeView, string != null);
        badgeView.setText(string);
    }

    /**
     * 设置按钮
     * 
     * @param titleId 按钮的名称
     * @param arrowIcon 是否带右箭头
     * @param leftIcon 图标
     */
    public void setButton(int titleId, int leftIcon, boolean arrowIcon) {
        // SettingRightTextButton overrides this three-argument form and reads the middle int as
        // right-text id instead of an icon.
        setTitle(titleId);
        setArrow(arrowIcon);
        setLeftIcon(leftIcon);
    }

    /**
     * 设置按钮
     * 
     * @param titleId 按钮的名称
     * @param arrowIcon 是否带右箭头
     */
    public void setButton(int titleId, boolean arrowIcon) {
        setTitle(titleId);
        setArrow(arrowIcon);
    }

    /**
     * 设置按钮
     * 
     * @param titleStr 按钮的名称
     * @param arrowIcon 是否带右箭头
     */
    public void setButton(String titleStr, boolean arrowIcon) {
        setTitle(titleStr);
        setArrow(arrowIcon);
    }

    /**
     * 设置图标
     * 
     * @param leftIcon
     */
    public void setLeftIcon(int leftIcon) {
        // Does nothing before loadView has found the title, or when the icon id is 0.
        if (btnTitle == null || leftIcon == 0) return;
        // Indexes 0 to 3 are left, top, right and bottom, so only the left drawable is replaced
        // and the others are kept.
        Drawable[] dr = btnTitle.getCompoundDrawables();
        Drawable leftDrawable = context.getDrawable(leftIcon);
        btnTitle.setCompoundDrawables(leftDrawable, dr[1], dr[2], dr[3]);
    }

    /**
     * 设置按钮
     * 
     * @param title
     */
    public void setTitle(int title) {
        // A zero id keeps the current title.
        if (title == 0) return;
        btnTitle.setText(title);
    }

    /**
     * 设置按钮
     * 
     * @param titleId
     */
    public void setTitle(String titleId) {
        setTextViewText(btnTitle, titleId);
    }

    public void showDot(boolean flag) {
        showView(dotView, flag);
    }
}
