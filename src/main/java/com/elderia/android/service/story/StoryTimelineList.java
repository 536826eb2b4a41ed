/*
 * Shows a paged story timeline that also reflects local upload tasks from the TempTaskManager.
 * visibleItems is always rebuilt as the task stories still in TypePrepare followed by allItems.
 * When the last page has arrived, stories still in TypeCreating are inserted at the front of
 * allItems. Task listener events add or remove stories and then call dataChanged. initFlags must
 * run before any of this, since it sets source; release unregisters the listener.
 */
package com.elderia.android.service.story;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.api.StoryApi;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.UploadStatus;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.book.cache.TempTaskManager;
import com.elderia.android.mvc.book.cache.TempTaskService;
import com.elderia.android.mvc.book.cache.TempTaskType;

import java.util.ArrayList;

/**
 * 通用时间轴
 */
public final class StoryTimelineList extends ListCache implements TempTaskManager.TaskListener
{
    private ArrayList<Story> storiesOfType(UploadStatus status)
    {
        // Collects the stories of all current tasks whose status equals the given one, in task
        // order.
        ArrayList<Story> uploadings = new ArrayList<Story>();
        for (TempTask task : source.getStoryTasks()) {
            if (task.getStory().getStatus() == status) {
                uploadings.add(task.getStory());
            }
        }
        return uploadings;
    }

    // 未发布的故事排在已加载的故事前面
    private void rebuildVisibleItems()
    {
        // For example, two prepared task stories and five loaded stories give a visible list of
        // seven, with the prepared two first.
        ArrayList<Story> unpublished = storiesOfType(UploadStatus.TypePrepare);
        unpublished.addAll(allItems);
        visibleItems = unpublished;
    }

    @Override
    public final void onTaskAdded(TempTask task)
    {
        // Only story tasks change the list; other task types are ignored here.
        if (task.getType() == TempTaskType.TypeStory) {
            rebuildVisibleItems();
            dataChanged();
        }
    }

    @Override
    public final void onTaskRemoved(TempTask task, boolean hasCompeleted)
    {
        // Removes the task's story from allItems for any task type before rebuilding.
        allItems.remove(task.getStory());
        rebuildVisibleItems();
        dataChanged();
    }

    @Override
    protected final void appendItems(ArrayList items)
    {
        if (items != null) {
            allItems.addAll(items);
        }

        // Creating stories are prepended only once paging ends, so they appear a single time
        // rather than with every page.
        if (!hasMore) {
            ArrayList<Story> uploadingItems = storiesOfType(UploadStatus.TypeCreating);
            allItems.addAll(0, uploadingItems);
        }
        rebuildVisibleItems();
    }

    @Override
    protected final void apiDeletedReceived(ApiResponse response)
    {
        // Removes whichever item was current when the delete was issued.
        allItems.remove(currentItem);
        rebuildVisibleItems();
        dataChanged();
    }

    /**
     * 对缓存列表赋值
     */
    @Override
    protected final void beforeReceived(ApiResponse response)
    {
        appendItems(response.getJsonArrayWithType("stories", Story.class));
    }

    @Override
    public final void onTaskChanged(TempTask task)
    {
        // The changed task's story is inserted at the top of allItems.
        allItems.add(0, task.getStory());
        rebuildVisibleItems();
        dataChanged();
    }

    @Override
    public final void onTasksReset()
    {
        dataChanged();
    }

    @Override
    protected final ApiParams buildParams()
    {
        return null;
    }

    @Override
    protected final RequestHandle runDelete2(Object deleteItem)
    {
        Story story = (Story)deleteItem;
        return api().deleteStory(story.storyId, this);
    }

    private TempTaskManager source;

    @Override
    protected final void initFlags()
    {
        addEnabled = true;
        editEnabled = true;
        // Obtains the shared manager and registers for task events; storiesOfType depends on
        // source being set here.
        source = TempTaskService.getManager();
        source.addListener(this);
    }

    @Override
    public final void release()
    {
        source.removeListener(this);
        super.release();
    }

    @Override
    public final RequestHandle run()
    {
        StoryApi api = api();
        int page = pagination.page;
        int pageSize = pagination.pageSize;

        // Page and page size come from pagination, so each call loads the next page it points to.
        return api.getRequest(String.format("/story/timeline?page=%s&pagesize=%s", page, pageSize), true, this);
    }
}
