/*
 * Holds one pending story upload: a Story with its image list, a per-user temp directory for
 * thumbnail and upload copies of each image, and a TempTaskState. Observers are added through
 * createObserverProxy and receive state changes and per-image progress. Every notify loop runs
 * over a copy of the observer list, so an observer may unregister itself during a callback.
 * buildImages passes image items to a new BookTempBuildTask, using the listener given to
 * setListener beforehand. toRecord and the BookRecord constructor convert to and from the
 * persisted form that TempTaskManager stores.
 */
package com.elderia.android.mvc.book.cache;

import android.graphics.Bitmap;

import com.obdaza.android.util.FileCache;
import com.obdaza.android.util.FileHelper;
import com.obdaza.android.util.image.BitmapHelper;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.ProgressState;
import com.elderia.android.common.mvc.model.type.UploadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public final class TempTask {
    public interface TaskObserver {
        void onTempTaskStateChanged(TempTask task);

        void onTempTaskStateUploaded(TempTask task, int imageIndex);

        void onTempTaskStateUploading(TempTask task, int imageIndex, double percent);
    }

    public interface TaskCallback {
        void onChanged();
    }

    /**
     * TempTaskManager filters its tasks by this value.
     */
    private TempTaskType type;

    /**
     * A random lowercase UUID for a new task, or the record name for a restored one. It names the
     * temp subdirectory and becomes storyIdText of a new story.
     */
    private String id;

    /**
     * Per-user subfolder "<userId>/<id>" of the temp cache that holds every thumb and upload file
     * for this task.
     */
    private File directory;

    private Story data;

    /**
     * Keyed by filename; removeFiles drops entries and requeue sets the map to null.
     */
    private HashMap<String, AlbumImage> pictures = new HashMap<String, AlbumImage>();

    /**
     * StateUnknow counts as active in isActive, so a fresh task can be picked for upload.
     */
    private TempTaskState state = TempTaskState.StateUnknow;

    /**
     * Raised only by incrementUploaded and compared with the raw image count; it is never reset.
     */
    private int uploadedCount;

    /**
     * Handed to every builder created by buildImages, so it must be set before that call.
     */
    private BookTempBuildTask.BookTempBuildListener uploadListener;

    private ArrayList<TaskObserver> observers = new ArrayList<TaskObserver>();

    private TaskCallback callback;

    /**
     * Position of the first image whose name matches case-insensitively, for example "b.jpg" in
     * [a.jpg, B.JPG] gives 1, or -1 when none match.
     */
    private int indexOf(AlbumImage image) {
        int index = 0;
        for (AlbumImage eachImage : this.getImages()) {
            if (eachImage.name.equalsIgnoreCase(image.name)) return index;
            index++;
        }
        return -1;
    }

    /**
     * Returns the story's live list rather than a copy, so replaceImage edits the story in place.
     */
    private ArrayList<AlbumImage> getRawImages() {
        return data.images == null ? null : data.images;
    }

    private ArrayList<TaskObserver> copyObservers() {
        return new ArrayList<TempTask.TaskObserver>(observers);
    }

    /**
     * Fires only when the count exactly equals the list size, for example on the third
     * incrementUploaded with three images. A non-null empty list with a zero count fires as soon
     * as a callback is set.
     */
    private void notifyIfComplete() {
        ArrayList<AlbumImage> images = this.getRawImages();
        if (images != null && images.size() == this.uploadedCount && this.callback != null) {
            this.callback.onChanged();
        }
    }

    /**
     * For example "IMG_1" maps to "IMG_1-thumb.jpg.tmp" inside the task directory.
     */
    public final File getThumbFile(String filename) {
        return new File(this.directory, String.format("%s-thumb.jpg.tmp", filename));
    }

    /**
     * The TypePrepare status marks a story not yet created on the server; findStoryTask and
     * TempTaskManager.removeTask branch on it.
     */
    public TempTask(TempTaskType taskType) {
        this.type = taskType;
        this.id = UUID.randomUUID().toString().toLowerCase();
        this.directory = FileCache.instance.getTempSubdir(UserManager.getUserId() + File.separator
                + this.id);

        // New story
        this.data = new Story();
        this.data.storyIdText = this.id;
        this.data.setStatus(UploadStatus.TypePrepare);
    }

    /**
     * With a null record every field keeps its default and the story stays null.
     */
    public TempTask(BookRecord record) {
        if (record != null) {
            this.type = record.type;
            this.id = record.name;
            this.directory = record.file;
            this.data = record.meta;
            this.state = record.state;
        }
    }

    /**
     * The index follows getImages order; an out-of-range index gives null instead of throwing.
     */
    public final Bitmap getThumbnail(int index) {
        ArrayList<AlbumImage> galleryImages = this.getImages();
        if (index < 0 || index >= galleryImages.size()) return null;
        AlbumImage info = galleryImages.get(index);
        return this.getThumbnail(info);
    }

    /**
     * Decodes the thumb file from disk on every call, with no caching.
     */
    public final Bitmap getThumbnail(AlbumImage imageInfo) {
        if (imageInfo == null) return null;

        File thumbFile = this.getThumbFile(imageInfo.name);
        return BitmapHelper.decodeFile(thumbFile);
    }

    public final TempTaskType getType() {
        return type;
    }

    /**
     * For example "IMG_1" maps to "IMG_1-upload.jpg.tmp" inside the task directory.
     */
    public final File getUploadFile(String filename) {
        return new File(this.directory, String.format("%s-upload.jpg.tmp", filename));
    }

    /**
     * Writes indexed keys for each image, such as image[name][0] then image[name][1], followed by
     * title and viewperm. groupids[] is added only for a non-empty id list, joined with commas,
     * and the location adds its own keys when present.
     */
    public final void fillParams(ApiParams params) {
        if (params == null) return;

        // Add images
        int imageIndex = 0;
        for (AlbumImage eachImage : this.getImages()) {
            params.put(String.format("image[name][%s]", imageIndex), eachImage.name);
            params.put(String.format("image[type][%s]", imageIndex), eachImage.type);
            params.put(String.format("image[filesize][%s]", imageIndex),
                    String.valueOf(eachImage.fileSize));
            params.put(String.format("image[md5][%s]", imageIndex), eachImage.md5);
            params.put(String.format("image[width][%s]", imageIndex),
                    String.valueOf(eachImage.width));
            params.put(String.format("image[height][%s]", imageIndex),
                    String.valueOf(eachImage.height));
            imageIndex += 1;
        }

        // Add title and view permission
        params.put("title", this.data.title);
        params.put("viewperm", String.valueOf(this.data.viewPermission));

        // Add group ids
        if (this.data.ids != null && !this.data.ids.isEmpty()) {
            params.put("groupids[]", StringUtils.join(data.ids, ","));
        }

        // Add location
        if (this.data.location != null) this.data.location.putParams(params);
    }

    /**
     * Progress for an image whose name is not in the list is dropped; percent is forwarded
     * unchanged.
     */
    public final void onImageUploading(AlbumImage imageInfo, double percent) {
        int index = this.indexOf(imageInfo);
        if (index < 0) return;

        for (TaskObserver eachObserver : this.copyObservers()) {
            eachObserver.onTempTaskStateUploading(this, index, percent);
        }
    }

    public final void setStory(Story story) {
        this.data = story;
    }

    /**
     * Checks completion right away, so a callback attached after every image is counted still
     * fires.
     */
    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
        this.notifyIfComplete();
    }

    public final void removeObserver(TaskObserver observer) {
        this.observers.remove(observer);
    }

    /**
     * Only StateCompleted and StateRemoved change the story's upload status. Observers are told on
     * every call, even when the state is unchanged.
     */
    public final void setState(TempTaskState toSet) {
        this.state = toSet;
        if (this.state == TempTaskState.StateCompleted) this.data.setStatus(UploadStatus.TypeCompleted);
        else if (this.state == TempTaskState.StateRemoved)
            this.data.setStatus(UploadStatus.TypeRemoved);
        for (TaskObserver eachObserver : this.copyObservers()) {
            eachObserver.onTempTaskStateChanged(this);
        }
    }

    public final void setListener(BookTempBuildTask.BookTempBuildListener listener) {
        this.uploadListener = listener;
    }

    /**
     * Stores the given list itself in the story, not a copy.
     */
    public final void setImages(ArrayList<AlbumImage> images) {
        this.data.images = images;
    }

    public final String getId() {
        return id;
    }

    /**
     * Does not touch uploadedCount; incrementUploaded is called separately.
     */
    public final void onImageUploaded(AlbumImage imageInfo) {
        int index = this.indexOf(imageInfo);
        if (index < 0) return;

        for (TaskObserver eachObserver : this.copyObservers()) {
            eachObserver.onTempTaskStateUploaded(this, index);
        }
    }

    /**
     * A null list is ignored; each call starts a new builder.
     */
    public final void buildImages(ArrayList<ImageItem> images) {
        if (images == null) return;
        BookTempBuildTask builder = new BookTempBuildTask(this, images);
        builder.setListener(uploadListener);
        builder.startThread();
    }

    public final Story getStory() {
        return data;
    }

    /**
     * Replaces only the first case-insensitive name match; when nothing matches, the list is left
     * unchanged.
     */
    public final void replaceImage(AlbumImage image) {
        ArrayList<AlbumImage> images = this.getRawImages();
        if (images == null) return;

        int index = 0;
        for (AlbumImage eachImage : images) {
            if (eachImage.name.equalsIgnoreCase(image.name)) {
                images.set(index, image);
                break;
            }
            index++;
        }
    }

    /**
     * For each filename, deletes both temp files and its pictures entry.
     */
    public final void removeFiles(ArrayList<String> filenames) {
        if (filenames != null && !filenames.isEmpty()) {
            for (String filename : filenames) {
                FileHelper.delete(this.getUploadFile(filename));
                FileHelper.delete(this.getThumbFile(filename));
                this.pictures.remove(filename);
            }
        }
    }

    public final HashMap<String, AlbumImage> getPictures() {
        return pictures;
    }

    /**
     * A copy of the list, or an empty list when the story has none, so callers cannot change the
     * story through it.
     */
    public final ArrayList<AlbumImage> getImages() {
        return data.images == null ? new ArrayList<AlbumImage>(1) : new ArrayList<AlbumImage>(
                data.images);
    }

    public final TempTaskState getState() {
        return state;
    }

    /**
     * The record shares the directory and story objects with this task.
     */
    public final BookRecord toRecord() {
        BookRecord record = new BookRecord();
        record.type = this.type;
        record.name = this.id;
        record.file = this.directory;
        record.meta = this.data;
        record.state = this.state;
        return record;
    }

    public final void deleteDirectory() {
        FileHelper.delete(this.directory);
    }

    /**
     * Drops the pictures map and adds this task to the service's manager, which saves it and
     * notifies listeners. Requires TempTaskService.init to have run.
     */
    public final void requeue() {
        this.pictures = null;
        TempTaskService.getManager().addTask(this);
    }

    public final long getTotalSize() {
        long totalSize = 0;
        for (AlbumImage eachImage : this.getImages()) {
            totalSize += eachImage.fileSize;
        }
        return totalSize;
    }

    /**
     * Finished images count their full fileSize and others their currentSize. For example 100
     * bytes finished plus 50 of 200 bytes gives 150.
     */
    public final long getUploadedSize() {
        long totalSize = 0;
        for (AlbumImage eachImage : this.getImages()) {
            if (eachImage.getStatus() == ProgressState.TypeFinish) {
                totalSize += eachImage.fileSize;
            } else {
                totalSize += eachImage.currentSize;
            }
        }
        return totalSize;
    }

    /**
     * Null means every image is finished or there are no images; TempTaskManager drops the task in
     * that case.
     */
    public final AlbumImage getFirstUnfinishedImage() {
        for (AlbumImage eachImage : this.getImages()) {
            if (eachImage.getStatus() != ProgressState.TypeFinish) return eachImage;
        }
        return null;
    }

    /**
     * Clears the task link in each proxy, so a later release will not try to unregister from this
     * task. Other observer types are simply dropped.
     */
    public final void detachObservers() {
        for (TaskObserver eachObserver : observers) {
            if (eachObserver instanceof TempTaskObserverProxy) {
                TempTaskObserverProxy proxy = (TempTaskObserverProxy) eachObserver;
                proxy.setTask(null);
            }
        }
        observers.clear();
    }

    /**
     * A null state and every state other than Completed, Pause and ErrorPause count as active.
     * This includes AutoPause, so tasks paused by network loss are resumed later.
     */
    public final boolean isActive() {
        boolean isActive = true;

        if (this.state != null) {
            switch (this.state) {
                case StateCompleted:
                case StatePause:
                case StateErrorPause:
                    isActive = false;
                    break;
                default:
            }
        }

        return isActive;
    }

    public final void incrementUploaded() {
        this.uploadedCount += 1;
        this.notifyIfComplete();
    }

    /**
     * The proxy starts with no delegate and drops events until setDelegate is called; release
     * unregisters it.
     */
    public final TempTaskObserverProxy createObserverProxy() {
        TempTaskObserverProxy observerProxy = new TempTaskObserverProxy();
        observerProxy.setTask(this);
        this.observers.add(observerProxy);
        return observerProxy;
    }
}
