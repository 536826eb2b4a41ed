/*
 * A view pager of StoryPhotoPage cells for browsing album images. The delegate given to
 * setDelegate also acts as the single-tap listener, which is handed to each page as it is bound.
 * Re-download and file lookup act on the page currently shown, while zoom reset targets a page by
 * position.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueViewPager;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.mvc.view.widget.ElderiaViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

/**
 * @Title: StoryPhotoViewer
 * @Description: 相册照片浏览器
 * 
 */
public class StoryPhotoViewer extends ElderiaViewPager<AlbumImage, StoryPhotoPage>
{
    public StoryPhotoViewer(Context context)
    {
        super(context);
    }

    public StoryPhotoViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 设置页事件代理
     * 
     * @param delegate 页事件代理
     */
    public void setDelegate(StoryPhotoViewerDelegate delegate)
    {
        super.setDelegate(delegate);
        // One object serves both roles: page events go to the pager, and single taps go to each
        // page's image view.
        singleTapListener = delegate;
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Every page is inflated from the photo page layout, so each cell is a StoryPhotoPage.
        this.setCellLayoutId(R.layout.mvc_view_story_photo_page);
    }

    private ImageViewTouch.OnImageViewTouchSingleTapListener singleTapListener;

    @Override
    public void listViewItemBind(int location, StoryPhotoPage view, ViewGroup viewGroup)
    {
        // Set on every bind, so recycled pages pick up the current listener.
        view.setSingleTapListener(singleTapListener);
    }

    /** 重新下载 */
    public boolean reDownloadPhoto()
    {
        StoryPhotoPage view = getCurrentView();
        // Returns whatever the current page reports: true only if its image had loaded and a
        // reload was started.
        return view.reDownloadPhoto();
    }

    /**
     * 重置缩放比例
     * 
     * @param location 位置
     */
    public void restZoom(int location)
    {
        StoryPhotoPage view = this.getView(location);
        // Positions with no page view are skipped without error.
        if (view != null) view.restZoom();
    }

    /**
     * 获取当前照片File
     * 
     * @return 当前照片File
     */
    public File getCurrentPhoto()
    {
        StoryPhotoPage view = getCurrentView();
        return view.getPhotoFile();
    }

    /**
     * @Title: StoryPhotoViewerDelegate
     * @Description: 照片浏览器事件代理
     * 
     */
    public interface StoryPhotoViewerDelegate extends LasqueViewPager.LasqueViewPagerDelegate,
            ImageViewTouch.OnImageViewTouchSingleTapListener
    {
    }
}
