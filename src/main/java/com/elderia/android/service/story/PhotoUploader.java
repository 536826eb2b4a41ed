/*
 * Performs single photo operations: removing an image, creating image data, preparing an upload
 * and uploading a file. Each start method records its kind in action and keeps the request in
 * requestHandle. apiReceived later uses action to decide which callback receives the parsed
 * result. A start method does nothing while requestHandle is non-null, so only one operation runs
 * at a time. run returns null, so work begins only through these explicit methods.
 */
package com.elderia.android.service.story;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.Story;

import java.io.File;

/**
 * 上传图片
 */
public final class PhotoUploader extends BaseService2
{
    /**
     * Identifies which request is pending; TypeUnknow means no operation has been started yet.
     */
    public static enum Action
    {
        TypeUnknow, TypeRemove, TypeCreateData, TypeCheckPhoto, TypeUploadPhoto
    }

    public static interface Callback
    {
        /**
         * 检查或上传图片后返回的图片
         */
        public void onImageReceived(AlbumImage image);

        public void onRemoved();

        /**
         * 创建数据后返回的故事
         */
        public void onStoryReceived(Story story);
    }

    private Callback callback;
    // 本Service专用，各类型操作
    private Action action = Action.TypeUnknow;

    @Override
    protected final void apiReceived(ApiResponse response)
    {
        super.apiReceived(response);

        if (callback != null) {
            // Create returns a "story" object; check and upload both return an "image" object and
            // share one callback.
            switch (action) {
            case TypeRemove:
                callback.onRemoved();
                break;
            case TypeCreateData:
                Story story = response.getJsonWithType("story", Story.class);
                callback.onStoryReceived(story);
                break;
            case TypeCheckPhoto:
            case TypeUploadPhoto:
                AlbumImage image = response.getJsonWithType("image", AlbumImage.class);
                callback.onImageReceived(image);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final void onProgress(int totalBytesWritten, int totalBytesExpectedToWrite)
    {
        // 只有上传图片时才传递进度
        if (action == Action.TypeUploadPhoto) {
            super.onProgress(totalBytesWritten, totalBytesExpectedToWrite);
        }
    }

    public final void removeImage(long imageId)
    {
        // Ignored while another request is still held in requestHandle.
        if (requestHandle == null) {
            action = Action.TypeRemove;
            requestHandle = api().deleteStory(imageId, this);
        }
    }

    @Override
    protected final ApiParams buildParams()
    {
        return null;
    }

    public final void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void destory()
    {
    }

    @Override
    public final RequestHandle run()
    {
        // No default request exists; nothing is loaded by a plain refresh.
        return null;
    }

    public final void createImage(ApiParams params)
    {
        if (requestHandle == null) {
            action = Action.TypeCreateData;
            requestHandle = api().postRequest("/image/create", params, true, this);
        }
    }

    /**
     * 准备上传图片
     */
    public final void checkPhoto(long imageId)
    {
        if (requestHandle == null) {
            action = Action.TypeCheckPhoto;
            // Sends only the image id, preparing the server for the later file upload.
            requestHandle = api().postRequest("/image/upload", new ApiParams("image_id", imageId), true, this);
        }
    }

    /**
     * 上传图片，支持进度条
     */
    public final void uploadImage(File image, long imageId)
    {
        if (requestHandle == null) {
            action = Action.TypeUploadPhoto;
            requestHandle = api().uploadPhoto(image, imageId, this);
        }
    }

    public PhotoUploader()
    {
        setManualHub(true);
    }
}
