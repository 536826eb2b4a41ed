/*
 * Process-wide singleton that runs at most one upload at a time through a BookDownloadController.
 * It picks the first active task from its TempTaskManager. init must run before getInstance or
 * getManager, and startUploads loads the manager and registers for task and network events. Losing
 * the network cancels the current upload and moves active tasks to StateAutoPause. Network return,
 * added tasks and controller callbacks for error, completion and removal clear currentUpload and
 * start the next task.
 */
package com.elderia.android.mvc.book.cache;

import com.obdaza.android.util.CameraHost;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.type.UploadStatus;

public final class TempTaskService implements UserManager.NetworkStateListener,
        TempTaskManager.TaskListener, BookDownloadController.BookStateListener {
    private static TempTaskService instance;

    /**
     * Only the first call creates the instance; later network arguments are ignored.
     */
    public static void init(CameraHost network) {
        if (instance == null) {
            instance = new TempTaskService(network);
        }
    }

    public static TempTaskService getInstance() {
        return instance;
    }

    public static TempTaskManager getManager() {
        return instance.manager;
    }

    private TempTaskManager manager;

    private CameraHost network;

    /**
     * Non-null while an upload runs; every start path checks it, so only one controller exists at
     * a time.
     */
    private BookDownloadController currentUpload;

    private TempTaskService(CameraHost network) {
        this.network = network;
        this.manager = new TempTaskManager();
    }

    /** Iterates through the list of tasks, and starts next available upload */
    private void startNextUpload() {
        if (this.currentUpload != null) return;
        if (!this.network.isNetworkAvailable()) return;
        if (this.manager.getTasks().isEmpty()) return;

        for (TempTask eachTask : this.manager.getTasks()) {
            if (eachTask.isActive()) {
                this.currentUpload = new BookDownloadController(eachTask);
                this.currentUpload.setListener(this);
                this.currentUpload.resume();
                break;
            }
        }
    }

    /**
     * AutoPause still counts as active, so these tasks are picked again when the network returns.
     */
    private void pauseAllUploads() {
        if (this.currentUpload != null) {
            this.currentUpload.cancel();
            this.currentUpload = null;
        }
        for (TempTask eachTask : this.manager.getTasks()) {
            if (eachTask.isActive()) {
                eachTask.setState(TempTaskState.StateAutoPause);
            }
        }
    }

    @Override
    public final void onNetworkStateChanged(boolean isAvailable) {
        if (!isAvailable) {
            this.pauseAllUploads();
        } else {
            this.startNextUpload();
        }
    }

    @Override
    public final void onTaskAdded(TempTask task) {
        if (this.currentUpload == null) {
            this.startNextUpload();
        }
    }

    @Override
    public final void onTaskRemoved(TempTask task, boolean needStop) {}

    @Override
    public final void onTaskChanged(TempTask task) {}

    @Override
    public final void onTasksReset() {}

    /**
     * Cancels only when the task is the current upload, matched by id. StatePause makes it
     * inactive, so startNextUpload moves on to another task.
     */
    public final void pauseTask(TempTask task) {
        if (this.currentUpload != null
                && this.currentUpload.getBook().getId().equalsIgnoreCase(task.getId())) {
            this.currentUpload.cancel();
            this.currentUpload = null;
        }
        task.setState(TempTaskState.StatePause);
        this.startNextUpload();
    }

    public final void startUploads() {
        this.manager.load();
        this.manager.addListener(this);
        UserManager.instance.addNetworkListener(this);

        // Find first active task
        this.startNextUpload();
    }

    /**
     * StateUnknow counts as active, so the task becomes eligible again unless its story is already
     * completed.
     */
    public final void resetTask(TempTask task) {
        if (task.getStory().getStatus() != UploadStatus.TypeCompleted) {
            task.setState(TempTaskState.StateUnknow);
            this.startNextUpload();
        }
    }

    /**
     * Pausing before reset means the AutoPause states are included in the manager's final save.
     */
    public final void stopUploads() {
        UserManager.instance.removeNetworkListener(this);
        this.pauseAllUploads();
        this.manager.reset();
    }

    /**
     * With nothing uploading, the network up and a story not in TypePrepare, a controller is
     * created for this task without resuming it. That lets stopAndRecheck run on it with needStop
     * true; prepared stories only go through the manager.
     */
    public final void removeTask(TempTask task) {
        if (this.currentUpload == null && this.network.isNetworkAvailable()
                && task.getStory().getStatus() != UploadStatus.TypePrepare) {
            this.currentUpload = new BookDownloadController(task);
            this.currentUpload.setListener(this);
        }
        boolean needStop = false;
        if (this.currentUpload != null
                && this.currentUpload.getBook().getId().equalsIgnoreCase(task.getId())) {
            this.currentUpload.stopAndRecheck();
            needStop = true;
        }
        this.manager.removeTask(task, needStop);
    }

    @Override
    public final void onImageFinished(TempTask task, AlbumImage image) {
        // Drops the task from the manager's list once all its images are finished.
        this.manager.updateTask(task);
    }

    @Override
    public final void onError() {
        this.currentUpload = null;
        this.startNextUpload();
    }

    @Override
    public final void onCreated(TempTask task) {
        this.manager.notifyTaskChanged(task);
    }

    /**
     * The task was already dropped by updateTask, so discardTask only deletes its files and may
     * clear the empty temp folder.
     */
    @Override
    public final void onCompleted(TempTask task) {
        this.currentUpload = null;
        this.manager.discardTask(task);
        this.startNextUpload();
    }

    @Override
    public final void onRemoved(TempTask task) {
        this.currentUpload = null;
        this.manager.removeTask(task, false);
        this.startNextUpload();
    }
}
