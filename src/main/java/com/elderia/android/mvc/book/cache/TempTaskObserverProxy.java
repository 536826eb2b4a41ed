/*
 * Forwards TempTask observer callbacks to a replaceable delegate and drops them while no delegate
 * is set. It keeps the task it was registered with, so release can unregister it; detachObservers
 * clears that link from the task's side.
 */
package com.elderia.android.mvc.book.cache;

public final class TempTaskObserverProxy implements TempTask.TaskObserver {
    private TempTask.TaskObserver delegate;

    private TempTask task;

    public final TempTask getTask() {
        return task;
    }

    public final void setDelegate(TempTask.TaskObserver delegate) {
        this.delegate = delegate;
    }

    public final void setTask(TempTask task) {
        this.task = task;
    }

    /**
     * Safe to call after detachObservers, since the cleared task link skips unregistering.
     */
    public final void release() {
        if (this.task != null) {
            this.task.removeObserver(this);
        }
        this.task = null;
        this.delegate = null;
    }

    @Override
    public final void onTempTaskStateChanged(TempTask task) {
        if (this.delegate == null) return;
        this.delegate.onTempTaskStateChanged(task);
    }

    @Override
    public final void onTempTaskStateUploaded(TempTask task, int imageIndex) {
        if (this.delegate == null) return;
        this.delegate.onTempTaskStateUploaded(task, imageIndex);
    }

    @Override
    public final void onTempTaskStateUploading(TempTask task, int imageIndex, double percent) {
        if (this.delegate == null) return;
        this.delegate.onTempTaskStateUploading(task, imageIndex, percent);
    }
}
