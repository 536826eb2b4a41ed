/*
 * Top bar of the photo viewer that shows an item's title and can slide in or out with an
 * animation. pullWithAnim records the hidden flag, makes the bar visible for the animation, and
 * hides it once the animation ends if the flag is set. The two setModel overloads fill the bar
 * from either a Story, with a visibility icon, or a BookImage, with no icon.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obdaza.android.util.anim.AnimationHelper;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.AlbumVisibility;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * @Title: StoryPhotoViewerStatusbar
 * @Description: 相册照片浏览操作栏
 * 
 */
public class StoryPhotoViewerStatusbar extends ElderiaRelativeLayout
{
    public StoryPhotoViewerStatusbar(Context context)
    {
        super(context);
    }

    public StoryPhotoViewerStatusbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoryPhotoViewerStatusbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** 布局ID */
    public static final int layoutId = R.layout.mvc_view_story_photo_viewer_status_bar;

    /** 图标 */
    private View iconView;

    /** 标题 */
    private TextView titleLabel;

    @Override
    public void loadView()
    {
        super.loadView();
        iconView = getViewById(R.id.iconView);
        titleLabel = (TextView) getViewById(R.id.titleLabel);
    }

    /**
     * Holds the target state of the last pull, not the current visibility, so it is set as soon as
     * an animation starts.
     */
    boolean hidden;

    /**
     * 通过动画下拉操作栏
     * 
     * @param hidden true 隐藏 false 显示
     */
    public void pullWithAnim(boolean hidden)
    {
        this.hidden = hidden;
        // Clearing any running animation first lets a new pull replace a half-finished one.
        clearAnimation();
        // The bar must be visible even when hiding, so that the slide-out animation can be seen.
        showView(true);
        Animation animation = AnimationHelper.createPullAnimation(240, hidden, false);
        animation.setAnimationListener(animationListener);
        this.startAnimation(animation);
    }

    /** 动画监听器 */
    private Animation.AnimationListener animationListener = new AnimationListenerAdapter()
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Reads the field at the end of the animation. If another pull to show has started in
            // the meantime, the bar stays visible.
            if (hidden) showView(false);
        }
    };

    /**
     * 设置相册
     * 
     * @param story 相册
     */
    public void setModel(Story story)
    {
        if (story == null) return;
        AlbumVisibility albumVisibility = story.getViewPermission();
        // The icon is changed only when the story has a visibility value. Otherwise the previous
        // icon stays.
        if (albumVisibility != null) iconView.setBackgroundResource(albumVisibility.getIconResId());
        titleLabel.setText(story.title);
    }

    /**
     * 设置书内图片
     * 
     * @param storyImage 书内图片
     */
    public void setModel(BookImage storyImage)
    {
        if (storyImage == null) return;
        // This overload removes the icon from the layout. The Story overload sets only its
        // background and does not make it visible again.
        iconView.setVisibility(GONE);
        titleLabel.setText(storyImage.title);
    }

    /**
     * 是否隐藏
     * 
     * @return 是否隐藏
     */
    public boolean isHidden()
    {
        return hidden;
    }
}
