/*
 * Navigation bar button whose parts (title, background, dot and badge) are looked up in loadView,
 * with the dot and badge hidden at first. Clicks on the background go through onClick to the
 * listener given to setOnClickListener, with this button reported as the clicked view. Enabling or
 * disabling also updates the touch color filter attached to the background. The methods that touch
 * buttonBg check it for null and may run before loadView; the badge and dot setters need loadView
 * first.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.util.task.TouchColorFilter;
import com.elderia.android.R;

/**
 * 导航栏按钮
 */
public class ElderiaNavigatorButton extends LasqueNavigatorButton implements View.OnClickListener {
    public static final int layoutId = R.layout.mvc_view_widget_navigator_button;

    public ElderiaNavigatorButton(Context context) {
        super(context);
    }

    public ElderiaNavigatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderiaNavigatorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 按钮标题 */
    protected TextView buttonTitle;

    /** 按钮背景 */
    protected RelativeLayout buttonBg;

    /** 点击监听 */
    private OnClickListener clickListener;

    /** 提示点 */
    protected ImageView dotView;

    /** 显示导航按钮上的文本 */
    protected TextView badgeView;

    @Override
    public String getTitle() {
        return this.getTextViewText(buttonTitle);
    }

    @Override
    public void loadView() {
        super.loadView();

        buttonTitle = (TextView) this.getViewById(R.id.buttonTitle);

        buttonBg = (RelativeLayout) this.getViewById(R.id.buttonBg);
        // The returned filter is kept in the inherited colorChangeListener so that setEnabled can
        // later switch its pressed state.
        colorChangeListener = TouchColorFilter.attach(buttonBg);

        dotView = (ImageView) this.getViewById(R.id.dotView);
        dotView.setVisibility(View.GONE);

        badgeView = (TextView) this.getViewById(R.id.badgeView);
        badgeView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // This button is passed instead of the background view, so callers see the navigator
            // button as the click source.
            clickListener.onClick(this);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (buttonBg != null) {
            buttonBg.setBackgroundResource(resid);
        }
    }

    @Override
    public void setBadge(String text) {
        // A null text hides the badge; an empty string still shows it.
        showView(badgeView, text != null);
        badgeView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Before loadView, only the base enabled state changes.
        if (colorChangeListener != null && buttonBg != null) {
            colorChangeListener.setPressedFilter(buttonBg, enabled);
            buttonBg.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        if (buttonBg != null) {
            // buttonBg forwards clicks only if it already exists at this point; a null listener
            // unhooks it.
            buttonBg.setOnClickListener(l == null ? null : this);
        }
    }

    @Override
    public void setTitle(String title) {
        this.setTextViewText(buttonTitle, title);
    }

    @Override
    public void showDot(boolean show) {
        showView(dotView, show);
    }
}
