/*
 * Two-line title for the photo viewer, with setters for each line. setDate formats a Calendar
 * using a pattern read from string resources in loadView, so loadView must run before setDate.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.util.DateUtil;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaLinearLayout;

import java.util.Calendar;

/**
 * @Title: StoryPhotoViewerTitle
 * @Description: 照片浏览器标题
 * 
 */
public class StoryPhotoViewerTitle extends ElderiaLinearLayout
{
    /** 布局ID */
    public static final int layoutId = R.layout.mvc_view_story_photo_viewer_navigator_title;

    public StoryPhotoViewerTitle(Context context)
    {
        super(context);
    }

    public StoryPhotoViewerTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoryPhotoViewerTitle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private String dateFormat;

    private TextView firstLabel;

    private TextView secondLabel;

    @Override
    public void loadView()
    {
        super.loadView();
        // The date pattern is read once here and reused by every setDate call.
        dateFormat = context.getResString(R.string.photo_viewer_time_format);
        firstLabel = (TextView) getViewById(R.id.firstLabel);
        secondLabel = (TextView) getViewById(R.id.secondLabel);
    }

    /**
     * 设置第一行
     * 
     * @param text 文本
     */
    public void setFirstText(String text)
    {
        firstLabel.setText(text);
    }

    /**
     * 设置第二行
     * 
     * @param text 文本
     */
    public void setSecondText(String text)
    {
        secondLabel.setText(text);
    }

    /**
     * 设置日期
     * 
     * @param calendar 时间
     */
    public void setDate(Calendar calendar)
    {
        // The formatted date always replaces the first line and leaves the second line unchanged.
        String title = DateUtil.formatDate(calendar, dateFormat);
        setFirstText(title);
    }
}
