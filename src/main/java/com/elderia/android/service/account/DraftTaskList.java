/*
 * Keeps the local draft tasks from the temp task manager in a sectioned list with a header title
 * per section: one section for story tasks and one for story book tasks. initFlags registers the
 * list as a task listener and release unregisters it. refreshAll rebuilds the sections from the
 * manager, while onTaskRemoved and removeDraft update them and report a delete at the affected
 * index. No network request is made: run and buildParams both return null.
 */
package com.elderia.android.service.account;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.book.cache.TempTaskManager;
import com.elderia.android.mvc.book.cache.TempTaskService;

import java.util.ArrayList;

public final class DraftTaskList extends SectionedListCache
	implements TempTaskManager.TaskListener
{
	private TempTaskManager storyManager;

	/**
	 * Removes the task from the temp task service and always reports success; acceptItem routes a
	 * chosen draft here.
	 */
	public static boolean saveDraft(TempTask task)
	{
		TempTaskService.getInstance().removeTask(task);
		return true;
	}

	@Override
	protected final void beforeReceived(ApiResponse response)
	{
	}

	public final boolean acceptItem(Object item)
	{
		return saveDraft((TempTask)item);
	}

	/**
	 * A negative index, as passed by refreshAll, ends with dataChanged for a full reload; with
	 * zero or more the caller reports a single delete instead. Empty or null task lists get no
	 * section, so headerItems and sections keep the same length and order.
	 */
	private void refreshList(int index)
	{
		this.headerItems = new ArrayList();
		this.sections = new ArrayList();
		ArrayList storyTasks = this.storyManager.getStoryTasks();
		if ((storyTasks != null) && (!storyTasks.isEmpty()))
		{
			this.headerItems.add("创建故事任务");
			this.sections.add(storyTasks);
		}
		ArrayList storyBookTasks = this.storyManager.getStoryBookTasks();
		if ((storyBookTasks != null) && (!storyBookTasks.isEmpty()))
		{
			this.headerItems.add("创建故事书任务");
			this.sections.add(storyBookTasks);
		}
		// Index paths are rebuilt after the sections change so that positions match the new lists.
		buildIndexPaths();
		if (index >= 0)
			return;
		dataChanged();
	}

	@Override
	public final void onTasksReset()
	{
	}

	@Override
	public final void onTaskAdded(TempTask task)
	{
	}

	@Override
	public final void onTaskRemoved(TempTask task, boolean needStop)
	{
		if (needStop)
			return;
		// The index is read before refreshList replaces the sections, so the delete notice carries
		// the task's former position.
		int i = indexOf(task);
		refreshList(i);
		if (i >= 0)
			notifyItemChanged(task, i, BaseService2.ServiceType.DeleteType);
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	@Override
	public final void onTaskChanged(TempTask task)
	{
	}

	public final void removeDraft(TempTask task)
	{
		if (task == null)
			return;
		// Taken before the task leaves its section, so the delete notice refers to where the task
		// was shown.
		int i = indexOf(task);
		int j = this.sections.size();
		for (int k = 0; k < j; ++k)
		{
			ArrayList section = (ArrayList)this.sections.get(k);
			if (!section.remove(task))
				continue;
			// Drop the whole section once its last task is gone
			if (section.isEmpty())
			{
				// Removing the header at the same k keeps headerItems aligned with sections; the
				// break right after means the shifted indices are never visited.
				this.sections.remove(k);
				this.headerItems.remove(k);
			}
			break;
		}
		buildIndexPaths();
		notifyItemChanged(task, i, BaseService2.ServiceType.DeleteType);
	}

	@Override
	protected final void initFlags()
	{
		super.initFlags();
		this.storyManager = TempTaskService.getManager();
		this.storyManager.addListener(this);
		markDirty(true);
	}

	@Override
	public final RequestHandle run()
	{
		return null;
	}

	public final void refreshAll()
	{
		refreshList(-1);
	}

	@Override
	public final void release()
	{
		// Unregistering stops the manager from calling back into a released list.
		this.storyManager.removeListener(this);
		super.release();
	}
}
