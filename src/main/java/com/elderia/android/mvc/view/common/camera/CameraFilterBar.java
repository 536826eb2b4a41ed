/*
 * Filter picker bar made of a toggle button above a horizontal CameraFilterView. Tapping the
 * button slides the whole bar up or down by the list's height and swaps the button's right-hand
 * icon. Delegate, config, reload and reset calls are forwarded to the inner list. viewDidLoad sets
 * the list up, fills it and starts the bar in its closed position.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.gpuimage.FilterEntry;
import com.obdaza.android.gpuimage.FilterLibrary;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 滤镜选择栏。包含滤镜按钮和滤镜列表
 */
public class CameraFilterBar extends ElderiaRelativeLayout implements View.OnClickListener {

    public static final int layoutId = R.layout.common_camera_filter_bar;

    private CameraFilterView filterListView;
    private TextView filterButton;
    /**
     * true while the list is slid into view.
     */
    private boolean filterOpened;

    public CameraFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraFilterBar(Context context) {
        super(context);
    }

    @Override
    public void loadView() {
        super.loadView();
        this.filterButton = getViewById(R.id.filterButton);
        this.filterButton.setOnClickListener(this);
        this.filterListView = getViewById(R.id.filterListView);
    }

    /**
     * 设置滤镜按钮的状态
     */
    private void setFilterButton(boolean buttonOpen) {
        int buttonImage = buttonOpen ? R.drawable.common_camera_filter_open : R.drawable.common_camera_filter_close;
        // Only the right-hand drawable (index 2) is replaced; left, top and bottom are passed back
        // unchanged.
        Drawable[] drawables = this.filterButton.getCompoundDrawables();
        Drawable drawable = context.getDrawable(buttonImage);
        this.filterButton.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored.
        if(LasqueViewHelper.isFastDoubleClick()) return;
        toggleShowed();
    }

    public void toggleShowed() {
        filterOpened = !filterOpened;
        setFilterButton(filterOpened);
        clearAnimation();
        // Open means translation 0; closed shifts the bar down by the list height, e.g. a 90 px
        // list moves it 90 px.
        float targetY = filterOpened ? 0 : filterListView.getHeight();
        ViewPropertyAnimator.animate(this).translationY(targetY).setDuration(260).setInterpolator(new AnimationInterpolator());
    }

    /**
     * 隐藏滤镜选择栏，底部展示隐藏
     */
    public void hiddenBar(){
        filterOpened = false;
        // Same end state as closing through toggleShowed, but applied at once with no animation.
        ViewHelper.setTranslationY(this, filterListView.getHeight());
        setFilterButton(filterOpened);
    }

    /**
     * 滤镜选择事件
     */
    public void setDelegate(CameraFilterView.CameraFilterViewDelegate delegate) {
        // Written straight into the list's public field; loadView must have run first.
        this.filterListView.delegate = delegate;
    }

    /**
     * 滤镜列表加载
     */
    public void bindConfig(FilterLibrary library) {
        this.filterListView.bindConfig(library);
    }


    public FilterEntry getfilterWrap() {
        return this.filterListView.getfilterWrap();
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // Order matters: the list is set up, then filled, then the bar is moved to its closed
        // position, which reads the list's height.
        this.filterListView.viewDidLoad();
        reloadData();
        hiddenBar();
    }

    public void reloadData() {
        this.filterListView.reloadData();
    }

    /**
     * 重置选中效果
     */
    public void reset() {
        this.filterListView.reset();
    }
}
