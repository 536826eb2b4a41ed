/*
 * TextView that stores the app's framework CameraHost, set in initView by every constructor, and
 * uses it to load the drawable when changeIcon swaps the left compound drawable; the view
 * lifecycle callbacks do nothing.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.app.AppContext;

/**
 * 显示图标的文字
 */
public class ElderiaIconLabel extends TextView implements LasqueViewInterface {
    public ElderiaIconLabel(Context context) {
        super(context);
        this.initView();
    }

    public ElderiaIconLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public ElderiaIconLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    protected CameraHost context;

    /**
     * 切换图标
     *
     * @param iconId
     */
    public void changeIcon(int iconId) {
        // The array order is left, top, right, bottom; only index 0 is replaced and the other
        // three are passed back unchanged.
        Drawable[] drawables = this.getCompoundDrawables();
        Drawable drawable = this.context.getDrawable(iconId);
        // setCompoundDrawables draws with the drawable's own bounds, not with its intrinsic size.
        this.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 初始化上下文
     */
    protected void initView() {
        this.context = AppContext.getFramework();
    }

    @Override
    public void loadView() {
    }

    @Override
    public void viewWillDestory() {

    }

    @Override
    public void viewDidLoad() {
    }

    @Override
    public void viewNeedRest() {
    }
}
