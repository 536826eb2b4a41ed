/*
 * A single page of the photo viewer: a zoomable remote image with a load-state overlay on top.
 * setModel builds the image URL from the AlbumImage id, shows the progress overlay and starts the
 * load. The shared listener instances then report back through loadProgressUpdate, loadCompleted
 * and loadFailed, which drive the overlay. The same model field is reused for retry on a tap after
 * an error, for forced re-download after clearing the disk cache, and for finding the cached file.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.listview.LasqueListCellViewInterface;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.image.ImageDiskCache;
import com.obdaza.android.util.image.ImageLoadingAdapter;
import com.obdaza.android.util.image.LasqueRemoteImageViewTouch;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

/**
 * @Title: StoryPhotoPage
 * @Description: 相册照片页
 * 
 */
public class StoryPhotoPage extends ElderiaRelativeLayout implements View.OnClickListener,
        LasqueListCellViewInterface<AlbumImage>
{

    /** 布局ID */
    public static final int layoutId = R.layout.mvc_view_story_photo_page;

    public StoryPhotoPage(Context context)
    {
        super(context);
    }

    public StoryPhotoPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StoryPhotoPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** 照片加载状态视图 */
    private StoryPhotoLoadStateView loadStateView;

    /** 图片视图 */
    private LasqueRemoteImageViewTouch imageView;

    /** 相册图片 */
    private AlbumImage model;

    @Override
    public void loadView()
    {
        super.loadView();
        loadStateView = (StoryPhotoLoadStateView) getViewById(R.id.loadStatusView);
        // The overlay starts hidden and appears only once setModel begins a load.
        loadStateView.showView(false);
        loadStateView.setOnClickListener(this);
        imageView = (LasqueRemoteImageViewTouch) getViewById(R.id.imageView);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    @Override
    public void onClick(View v)
    {
        // Rapid repeated taps are ignored, so a double tap cannot start two reloads.
        if (LasqueViewHelper.isFastDoubleClick()) return;
        boolean errorIsShow = loadStateView.isErrorViewShowed();
        // 加载失败时点击重新加载
        if (errorIsShow)
        {
            // Reloading reuses the stored model, which runs the full setModel path again,
            // including resetting the progress overlay.
            setModel(model);
        }
    }

    /** 重新下载 */
    public boolean reDownloadPhoto()
    {
        // Only a page whose image has finished loading can be re-downloaded. Otherwise the method
        // returns false and leaves the current load alone.
        if (imageView.isLoaded() && model != null)
        {
            restZoom();
            String url = UserManager.getImageUrl(model.imageMongoId);
            CameraSize size = new CameraSize(imageView);
            // The cache entry is keyed by both URL and view size, so the size is measured from the
            // image view itself.
            ImageDiskCache.removeCache(url, size);
            // Clearing the bitmap before reloading keeps the old picture from staying on screen
            // while the fresh copy downloads.
            imageView.setImageBitmap(null);
            setModel(model);
            return true;
        }
        return false;
    }

    /** 重置缩放比例 */
    public void restZoom()
    {
        if (imageView.isLoaded()) imageView.resetZoom();
    }

    @Override
    public void setModel(AlbumImage model)
    {
        // The model is stored before loading, because onClick, reDownloadPhoto and getPhotoFile
        // all read it later.
        this.model = model;
        loadStateView.showProgressView();
        imageView.viewNeedRest();
        // The listeners are attached before setImageUrl, so progress and completion from this load
        // reach the overlay.
        imageView.setLoadingListener(buildLoadingListener(), buildProgressListener());
        String url = UserManager.getImageUrl(model.imageMongoId);
        imageView.setImageUrl(url);
    }

    /**
     * 设置单击监听器
     * 
     * @param listener 单击监听器
     */
    public void setSingleTapListener(final ImageViewTouch.OnImageViewTouchSingleTapListener listener)
    {
        imageView.setSingleTapListener(listener);
    }

    @Override
    public void viewNeedRest()
    {
        super.viewNeedRest();
        imageView.viewNeedRest();
        loadStateView.showView(false);
    }

    @Override
    public void viewWillDestory()
    {
        super.viewWillDestory();
        viewNeedRest();
    }

    /**
     * 加载结束
     */
    protected void loadCompleted()
    {
        loadStateView.showView(false);
    }

    /**
     * 加载失败
     */
    protected void loadFailed()
    {
        loadStateView.showErrorView();
    }

    /**
     * 加载进度更新
     * 
     * @param current
     * @param total
     */
    protected void loadProgressUpdate(int current, int total)
    {
        // Converts byte counts to a fraction. For example, 512 of 2048 received gives 0.25.
        loadStateView.setProgress(((float) current) / total);
    }

    /** 内置的进度监听器 */
    protected ProgressListener internalProgressListener;

    /**
     * 创建进度监听器
     * 
     * @return 进度监听器
     */
    protected ProgressListener buildProgressListener()
    {
        // The listener is created once and reused for every later load on this page.
        if (internalProgressListener == null)
        {
            internalProgressListener = new ProgressListener();
        }
        return internalProgressListener;
    }

    /** 内置的加载监听器 */
    protected LoadingListener internalLoadingListener;

    /**
     * 创建加载监听器
     * 
     * @return 加载监听器
     */
    protected LoadingListener buildLoadingListener()
    {
        if (internalLoadingListener == null)
        {
            internalLoadingListener = new LoadingListener();
        }
        return internalLoadingListener;
    }

    /**
     * 获取照片File
     * 
     * @return 照片File
     */
    public File getPhotoFile()
    {
        // Returns null until the image has loaded. The file is then looked up in the image
        // loader's disc cache by the same URL that setModel used.
        if (!imageView.isLoaded() || model == null) return null;
        String url = UserManager.getImageUrl(model.imageMongoId);
        return DiscCacheUtils.findInCache(url, ImageLoader.getInstance().getDiscCache());
    }

    /**
     * @ClassName: LoadingListener
     * @Description: 照片加载监听器
     * 
     */
    public class LoadingListener extends ImageLoadingAdapter
    {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            loadFailed();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap imageLoaded)
        {
            loadCompleted();
        }
    }

    /**
     * @ClassName: ProgressListener
     * @Description: 照片加载进度监听器
     * 
     */
    public class ProgressListener implements ImageLoadingProgressListener
    {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total)
        {
            loadProgressUpdate(current, total);
        }
    }
}
