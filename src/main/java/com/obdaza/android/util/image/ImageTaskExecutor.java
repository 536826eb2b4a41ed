/*
 * Loads image thumbnails and previews on one shared single-worker pool and hands the decoded
 * bitmaps back through ImageHandler. Static entry points forward to the instance that getInstance
 * created and do nothing before that call. submitTask first cancels any task still registered for
 * the same view, so only the newest request for a view stays registered. pendingTasks maps a view
 * hash to that task until onMessageHandled or a later cancel drops it. Each ImageTask decodes,
 * posts the bitmap through its handler and then writes it to the disk cache.
 */
package com.obdaza.android.util.image;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.media.MediaStoreHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 执行图片加载、缓存任务.
 */
public final class ImageTaskExecutor extends ThreadPoolExecutor implements
        ImageHandler.Callback{

    private static ImageTaskExecutor instance;

    /**
     * 缓存图片相关信息.
     */
    private final Map<Long, ImageItem> infoCache = new HashMap<Long, ImageItem>();

    /**
     * 保持当前执行的任务. View ===> Task.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, ImageTask> pendingTasks = new HashMap<Integer, ImageTask>();

    /**
     * 动画采样.
     */
    private int sampleSize;
    /**
     * 资源配置器.
     */
    private CameraHost config;

    private ImageTaskExecutor(int sampleRate, CameraHost config) {
        // One core thread, one maximum thread and an unbounded queue mean tasks run one at a time
        // in submission order.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.sampleSize = sampleRate;
        this.config = config;
    }

    public static ImageTaskExecutor getInstance(int sampleRate, CameraHost config){
        // Only the first call's arguments are used; later calls return the existing instance and
        // ignore theirs.
        if(instance==null) instance = new ImageTaskExecutor(sampleRate,config);
        return instance;
    }

    /**
     * 根据图片id取消任务.
     *
     * @param id 图片id
     */
    private void cancelTaskById(final int id) {
        // Keys are view hash codes, and values at or below zero are treated as having no task.
        if (id <= 0) {
            return;
        }

        ImageTask task = pendingTasks.get(id);
        if (task != null) {
            if (!task.isCancelled() && !task.isFinished()) {
                task.cancel();
            }
            pendingTasks.remove(id);
            // Also pulls the task out of the pool's queue if it has not started, so a queued task
            // that was cancelled does not reach run.
            remove(task);
        }
    }

    /**
     * 取消 ImageView的图片下载任务.
     *
     * @param view ImageView .
     */
    public static void cancelDisplay(final ImageView view) {
        if (instance == null) {
            return;
        }
        instance.cancelViewTask(view);
    }

    /**
     * 更具id加载图片.
     *
     * @param view 图片view.
     * @param id   图片id.
     */
    public static void displayById(final ImageView view, final long id) {
        if (instance == null) {
            return;
        }
        final ImageType type = ImageType.TypeCorver;

        final ImageTaskExecutor instance = ImageTaskExecutor.instance;

        if (view == null || id == 0) {
            return;
        }

        // Item info is looked up from MediaStore by id and kept in infoCache, so later calls for
        // the same id skip the query.
        ImageItem item = instance.infoCache.get(id);
        if (item == null) {
            item = MediaStoreHelper.getImageItem(view.getContext().getContentResolver(), ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            instance.infoCache.put(id, item);
        }
        instance.submitTask(view, item, type);
    }

    /**
     * 加载图片.
     *
     * @param view 图片view.
     * @param item Image info.
     */
    public static void display(final ImageView view, final ImageItem item) {
        if (instance == null)
            return;

        instance.submitTask(view, item, ImageType.TypeCorver);
    }

    /**
     * 加载图片.
     *
     * @param view 图片view.
     * @param item Image info.
     */
    private void submitTask(
            final ImageView view,
            final ImageItem item,
            final ImageType type) {
        if (view == null ||
                item == null ||
                type == null) {
            return;
        }
        cancelViewTask(view);
        ImageTask imageTask = new ImageTask(view, item, type, sampleSize);
        // The task is registered before execute, so a cancel that arrives before the task starts
        // can still find it.
        pendingTasks.put(view.hashCode(), imageTask);
        this.execute(imageTask);
    }

    /**
     * 赋值给LasqueRemoteImageView.
     *
     * @param view LasqueRemoteImageView.
     * @param item Image info.
     */
    public static void loadRemoteImage(final LasqueRemoteImageView view,
                                       final ImageItem item) {

        // Example: item id 42 gives the key "42-Cover". If that disk file exists, the view loads
        // it by key; otherwise a decode task is queued.
        final String cacheKey = ImageType.TypeCorver.getKey(item.id);
        // 加下载的网络图片做远程加载

        if (ImageDiskCache.isCached(cacheKey) == true) {
            view.setImageUrl(cacheKey);
        } else {
            ImageTaskExecutor.display(view, item);
        }
    }

    /**
     * 根据ImageView 取消任务.
     *
     * @param view ImageView .
     */
    private void cancelViewTask(final ImageView view) {
        if (view != null) {
            this.cancelTaskById(view.hashCode());
        }
    }

    /**
     * 加载预览图片.
     *
     * @param previewView ImageView.
     * @param item        Image info.
     */
    public static void displayPreview(final ImageView previewView,
                                      final ImageItem item) {
        if (instance == null) {
            return;
        }
        instance.submitTask(previewView, item, ImageType.TypePreview);
    }

    @Override
    public final void onMessageHandled(final ImageHandler handler) {
        if (handler != null) {
            // The entry is dropped only if it still holds this same request, so a newer task
            // submitted for the view in the meantime is left in place.
            ImageTask task = pendingTasks.get(handler.getViewHash());
            if (task != null && task.request == handler) {
                this.cancelTaskById(handler.getViewHash());
            }
        }
    }

    /**
     * 图片加载请求.
     */
    public final class ImageTask implements Runnable {
        /**
         * 是否退出.
         */
        private boolean cancelled;
        /**
         * 是否完成.
         */
        private boolean finished;
        /**
         * 加载图片的参数.
         */
        private ImageHandler request;

        public ImageTask(ImageView imageView,
                         ImageItem info,
                         ImageType type,
                         int sampleSize) {
            // The handler carries the view, item and type to the worker and back, and it gets the
            // executor as its callback so it can report through onMessageHandled.
            this.request = new ImageHandler(imageView, info, type, ImageTaskExecutor.this);
            this.request.setAnimationId(sampleSize);
        }

        public final synchronized void cancel() {
            this.cancelled = true;
        }

        public final boolean isFinished() {
            return finished;
        }

        public final boolean isCancelled() {
            return this.cancelled;
        }

        @Override
        public final void run() {
            // A task cancelled while it was queued exits without touching the view.
            if (cancelled) {
                return;
            }
            Bitmap bitmap = null;
            final ImageView imageView = request.getView();

            if(imageView == null) return;

            switch (request.getType()) {
                case TypeCorver:
                    // Covers first try MediaStore's mini thumbnail for the item id and fall back
                    // to decoding the item at the view's size. Previews decode at the screen size
                    // from config.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(imageView.getContext().getContentResolver(), request.getItem().id,
                                    MediaStore.Images.Thumbnails.MINI_KIND, null);

                    if (bitmap == null) {
                        bitmap = BitmapHelper.loadBitmap(request.getItem(), new CameraSize(imageView),
                                        false);
                    }
                    break;
                case TypePreview:
                    bitmap = BitmapHelper.loadBitmap(request.getItem(), config.getScreenSize(), false);
                    break;
            }
            // The task is marked finished before the handoff, so cancelTaskById skips cancel for
            // it and only unregisters it.
            finished = true;

            request.bitmap = bitmap;
            // cancelled is rechecked here because the view may have been given a new task during
            // decoding. A cancelled task neither posts its bitmap nor caches it.
            if (!cancelled) {
                request.sendEmptyMessage(0);
            }

            if (!cancelled) {
                // saveBitmap ignores a null bitmap. The key used here is the request's URL.
                ImageDiskCache.saveBitmap(bitmap, request.getUrl(), 90);
            }
        }
    }

    /**
     * 缓存图片维护.
     *
     * @see ImageDiskCache
     */
    public enum ImageType {
        /**
         * 图片缩略图，用于列表等.
         */
        TypeCorver("-Cover"),
        /**
         * 图片预览，用于图片编辑等.
         */
        TypePreview("-Preview");
        /**
         * 加载图片key.
         */
        private String suffix;

        ImageType(String suffix) {
            this.suffix = suffix;
        }

        /**
         * 图片的key用于加载、缓存.
         *
         * @param id 图片id
         * @return 图片id加上类型后缀
         */
        public final String getKey(long id) {
            // Example: id 7 with TypePreview gives "7-Preview".
            return id + suffix;
        }
    }
}
