/*
 * Status bar for browsing calendar photos. It builds on the story photo status bar, which sets the
 * title and visibility icon, and adds a comment count label and a current-photo counter. loadView
 * must run before setModel, because setModel writes to the labels found there.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.entity.StoryPosition;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;

/**
 * @Title: CaledarPhotoViewerStatusbar
 * @Description: 相册照片浏览操作栏
 * 
 */
public class CaledarPhotoViewerStatusbar extends StoryPhotoViewerStatusbar
{
    /** 布局ID */
    public static final int layoutId = R.layout.mvc_view_story_calendar_photo_viewer_status_bar;

    public CaledarPhotoViewerStatusbar(Context context)
    {
        super(context);
    }

    public CaledarPhotoViewerStatusbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CaledarPhotoViewerStatusbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** 评论数量统计 */
    private ElderiaIconLabel commentTotalLabel;

    /** 照片数量统计 */
    private ElderiaIconLabel photoTotalLabel;

    @Override
    public void loadView()
    {
        super.loadView();
        commentTotalLabel = (ElderiaIconLabel) getViewById(R.id.commentTotal);
        photoTotalLabel = (ElderiaIconLabel) getViewById(R.id.photoTotal);
    }

    /**
     * 设置相册
     * 
     * @param story 相册
     * @param photoPosition 当前照片位置信息
     */
    public void setModel(Story story, StoryPosition photoPosition)
    {
        // A null story leaves every label as it was, including the inherited title.
        if (story == null) return;
        // Delegates the title and visibility icon to the parent overload before filling in the two
        // counters owned by this class.
        setModel(story);
        // 设置评论统计
        commentTotalLabel.setText(story.topicCount + "");
        if (story.images != null)
        {
            // The stored index counts from zero, so it is shifted for display: index 0 in a story
            // of 12 images gives "1/12". When story.images is null, the photo counter keeps its
            // previous text.
            String text = String.format("%s/%s", photoPosition.index + 1, story.images.size());
            photoTotalLabel.setText(text);
        }
    }
}
