/*
 * Overlay on a photo page that shows either a circular download progress view or a load error
 * view, or neither. showProgressView resets progress to zero and shows the spinner, and
 * showErrorView swaps in the error view. Hiding the whole overlay with showView(false) also hides
 * both children, so the next show starts from a known state.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdaza.android.mvc.view.widget.LasqueCircleProgressView;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * @Title: StoryPhotoLoadStateView
 * @Description: 照片加载状态视图
 * 
 */
public class StoryPhotoLoadStateView extends ElderiaRelativeLayout
{

    /** 布局ID */
    public static final int layoutId = R.layout.mvc_view_story_photo_load_state_view;

    public StoryPhotoLoadStateView(Context context)
    {
        super(context);
    }

    public StoryPhotoLoadStateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoryPhotoLoadStateView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** 加载失败视图 */
    private LinearLayout loadErrorView;

    /** 进度条视图 */
    private LasqueCircleProgressView progressView;

    public boolean isErrorViewShowed()
    {
        // The page uses this check to decide whether a tap on the overlay should retry the load.
        return loadErrorView.getVisibility() == VISIBLE;
    }

    @Override
    public void loadView()
    {
        super.loadView();
        loadErrorView = (LinearLayout) getViewById(R.id.loadErrorView);
        progressView = (LasqueCircleProgressView) getViewById(R.id.progressView);
        // Colours are applied here once, when the layout is bound, rather than on each progress
        // update.
        progressView.setBackColorResouce(R.color.LasqueCircleProgressView_back_color);
        progressView.setProgressColorResouce(R.color.LasqueCircleProgressView_progress_color);
    }

    /**
     * 设置进度
     * 
     * @param progress
     */
    public void setProgress(float progress)
    {
        progressView.setProgress(progress);
    }

    /** 显示错误视图 */
    public void showErrorView()
    {
        // The overlay itself must be visible, because it may have been hidden by a completed load
        // or a reset.
        showView(true);
        showView(progressView, false);
        showView(loadErrorView, true);
    }

    /** 显示进度视图 */
    public void showProgressView()
    {
        // Resetting to zero first means a retried download does not briefly show the previous
        // attempt's progress.
        setProgress(0);
        showView(true);
        showView(progressView, true);
        showView(loadErrorView, false);
    }

    @Override
    public void showView(boolean show)
    {
        super.showView(show);
        // Both children are hidden too, so showing the overlay again never leaves a stale progress
        // or error view visible.
        if (!show)
        {
            showView(progressView, false);
            showView(loadErrorView, false);
        }
    }

}
