/*
 * Keeps the current user's list of TempTasks and persists it as serialized BookRecords. It informs
 * TaskListeners of added, removed, changed and reset tasks. load must run first, because it
 * creates both the task and listener lists that the other methods read. addTask, removeTask,
 * updateTask and notifyTaskChanged save the list unless reset has set skipSave. The task count is
 * pushed to PushService as the unread count. When the list is empty, cleanupEmptyDir wipes the
 * user's temp folder and the saved entry.
 */
package com.elderia.android.mvc.book.cache;

import com.obdaza.android.util.FileCache;
import com.obdaza.android.util.FileHelper;
import com.obdaza.android.util.SerializeHelper;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.UploadStatus;
import com.elderia.android.service.account.PushService;

import java.io.File;
import java.util.ArrayList;

public final class TempTaskManager {
    public interface TaskListener {
        void onTaskAdded(TempTask task);

        void onTaskRemoved(TempTask task, boolean needStop);

        void onTaskChanged(TempTask task);

        void onTasksReset();
    }

    /**
     * Null until load creates it.
     */
    private ArrayList<TaskListener> listeners;

    private ArrayList<TempTask> tasks;

    /**
     * Set by reset and cleared by load; while set, saveTasks does nothing.
     */
    private boolean skipSave;

    /**
     * Returns a new list in the original order, so callers can change it freely.
     */
    private ArrayList<TempTask> filterByType(TempTaskType type) {
        ArrayList<TempTask> initTasks = this.tasks;
        ArrayList<TempTask> results = new ArrayList<TempTask>();
        for (TempTask eachTask : initTasks) {
            if (eachTask.getType() == type) results.add(eachTask);
        }
        return results;
    }

    /**
     * Drops completed tasks and tasks with no unfinished image, including tasks with no images,
     * and deletes their directories. Matches are collected first and removed after the loop so the
     * list is not changed during iteration.
     */
    private static void removeFinished(ArrayList<TempTask> tasks) {
        if (tasks == null || tasks.isEmpty()) return;
        ArrayList<TempTask> toRemove = new ArrayList<TempTask>();
        for (TempTask eachTask : tasks) {
            if (eachTask.getState() == TempTaskState.StateCompleted
                    || eachTask.getFirstUnfinishedImage() == null) {
                eachTask.deleteDirectory();
                toRemove.add(eachTask);
            }
        }
        tasks.removeAll(toRemove);
    }

    /**
     * Combines the class's toString with the user id, giving each user a separate saved list.
     */
    private String storageKey() {
        String basis = String.format("%s-%s", this.getClass(), UserManager.getUserId());
        return basis;
    }

    private void saveTasks() {
        if (skipSave) return;

        ArrayList<BookRecord> records = new ArrayList<BookRecord>(this.tasks.size());
        for (TempTask eachTask : this.tasks) {
            records.add(eachTask.toRecord());
        }

        String dataString = SerializeHelper.serialize(records);
        UserManager.instance.saveString(storageKey(), dataString);
    }

    /**
     * Acts only when no tasks remain; saving null clears the stored list.
     */
    private void cleanupEmptyDir() {
        if (this.tasks.size() <= 0) {
            // No tasks left: clear the user's temp folder
            File rootDir = FileCache.instance.getTempSubdir(UserManager.getUserId()
                    + File.separator);
            FileHelper.clearDirectory(rootDir);

            // Clear the saved task list
            UserManager.instance.saveString(storageKey(), null);
        }
    }

    /**
     * Searches only story-type tasks and returns the first match or null. A task matches on a
     * positive server storyId, or, for a prepared story, when its task id equals storyIdText
     * case-insensitively.
     */
    public final TempTask findStoryTask(Story story) {
        ArrayList<TempTask> storyTasks = this.getStoryTasks();
        TempTask task = null;
        for (TempTask eachTask : storyTasks) {
            if ((story.storyId > 0 && eachTask.getStory().storyId == story.storyId)
                    || (story.getStatus() == UploadStatus.TypePrepare && eachTask.getId()
                            .equalsIgnoreCase(story.storyIdText))) {
                task = eachTask;
                break;
            }
        }
        return task;
    }

    /**
     * A missing saved string yields an empty list. The listener list is replaced here, so
     * listeners added before load are lost.
     */
    public final void load() {
        this.skipSave = false;
        ArrayList<TempTask> tasks = new ArrayList<TempTask>();

        // Read ArrayList<BookRecord>
        String dataString = UserManager.instance.loadString(storageKey());
        if (dataString != null) {
            @SuppressWarnings("unchecked")
            ArrayList<BookRecord> records = (ArrayList<BookRecord>) SerializeHelper.deserialize(dataString);
            if (records != null) {
                for (BookRecord eachRecord : records) {
                    tasks.add(new TempTask(eachRecord));
                }
            }
            removeFinished(tasks);
        }

        this.tasks = tasks;
        PushService.INSTANCE.setUnreadCount(this.tasks.size());
        this.listeners = new ArrayList<TempTaskManager.TaskListener>();
    }

    public final void addListener(TaskListener newListener) {
        this.listeners.add(newListener);
    }

    /**
     * The list is saved before listeners run; duplicates are not checked.
     */
    public final void addTask(TempTask task) {
        this.tasks.add(task);
        this.saveTasks();

        for (TaskListener eachListener : this.listeners) {
            eachListener.onTaskAdded(task);
        }

        PushService.INSTANCE.setUnreadCount(this.tasks.size());
    }

    /**
     * The task leaves the list only when it was already StateRemoved or its story is still
     * TypePrepare. Otherwise it stays, marked StateRemoved, so a second call removes it. Observers
     * hear the Removed state before they are detached.
     */
    public final void removeTask(TempTask task, boolean needStop) {
        if (task.getState() == TempTaskState.StateRemoved
                || task.getStory().getStatus() == UploadStatus.TypePrepare) {
            task.deleteDirectory();
            this.tasks.remove(task);
        }
        task.setState(TempTaskState.StateRemoved);

        // Detach from observers
        task.detachObservers();

        this.saveTasks();
        this.cleanupEmptyDir();

        for (TaskListener eachListener : this.listeners) {
            eachListener.onTaskRemoved(task, needStop);
        }

        PushService.INSTANCE.setUnreadCount(this.tasks.size());
    }

    /**
     * Saves once more, then empties both lists and blocks saving until the next load.
     */
    public final void reset() {
        this.saveTasks();
        this.tasks = new ArrayList<TempTask>();
        this.listeners = new ArrayList<TaskListener>();
        this.skipSave = true;
    }

    public final void removeListener(TaskListener oldListener) {
        this.listeners.remove(oldListener);
    }

    public final void notifyTaskChanged(TempTask task) {
        this.saveTasks();
        for (TaskListener eachListener : this.listeners) {
            eachListener.onTaskChanged(task);
        }
    }

    public final ArrayList<TempTask> getTasks() {
        return tasks;
    }

    /**
     * Drops a task whose images are all finished, without deleting its directory or notifying
     * listeners.
     */
    public final void updateTask(TempTask task) {
        if (task.getFirstUnfinishedImage() == null) {
            tasks.remove(task);
        }
        this.saveTasks();
    }

    public final ArrayList<TempTask> getStoryTasks() {
        return this.filterByType(TempTaskType.TypeStory);
    }

    /**
     * Does not remove the task from the list. cleanupEmptyDir therefore clears files only if
     * updateTask has already removed the finished task.
     */
    public final void discardTask(TempTask task) {
        task.deleteDirectory();
        this.cleanupEmptyDir();
        for (TaskListener eachListener : this.listeners) {
            eachListener.onTasksReset();
        }
        PushService.INSTANCE.setUnreadCount(tasks.size());
    }

    public final ArrayList<TempTask> getStoryBookTasks() {
        return this.filterByType(TempTaskType.TypeStoryBook);
    }
}
