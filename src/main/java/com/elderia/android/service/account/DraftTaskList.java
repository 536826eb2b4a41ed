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

	public static boolean saveDraft(TempTask paramTempTask)
	{
		TempTaskService.getInstance().removeTask(paramTempTask);
		return true;
	}

	@Override
	protected final void beforeReceived(ApiResponse paramApiResponse)
	{
	}

	public final boolean acceptItem(Object paramObject)
	{
		return saveDraft((TempTask)paramObject);
	}

	private void refreshList(int paramInt)
	{
		this.headerItems = new ArrayList();
		this.sections = new ArrayList();
		ArrayList localArrayList1 = this.storyManager.getStoryTasks();
		if ((localArrayList1 != null) && (!localArrayList1.isEmpty()))
		{
			this.headerItems.add("创建故事任务");
			this.sections.add(localArrayList1);
		}
		ArrayList localArrayList2 = this.storyManager.getStoryBookTasks();
		if ((localArrayList2 != null) && (!localArrayList2.isEmpty()))
		{
			this.headerItems.add("创建故事书任务");
			this.sections.add(localArrayList2);
		}
		buildIndexPaths();
		if (paramInt >= 0)
			return;
		dataChanged();
	}

	@Override
	public final void onTasksReset()
	{
	}

	@Override
	public final void onTaskAdded(TempTask paramTempTask)
	{
	}

	@Override
	public final void onTaskRemoved(TempTask paramTempTask, boolean paramBoolean)
	{
		if (paramBoolean)
			return;
		int i = indexOf(paramTempTask);
		refreshList(i);
		if (i >= 0)
			notifyItemChanged(paramTempTask, i, BaseService2.ServiceType.DeleteType);
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	@Override
	public final void onTaskChanged(TempTask paramTempTask)
	{
	}

	public final void removeDraft(TempTask paramTempTask)
	{
		if (paramTempTask == null)
			return;
		int i = indexOf(paramTempTask);
		int j = this.sections.size();
		for (int k = 0; k < j; ++k)
		{
			ArrayList localArrayList = (ArrayList)this.sections.get(k);
			if (!localArrayList.remove(paramTempTask))
				continue;
			// Drop the whole section once its last task is gone
			if (localArrayList.isEmpty())
			{
				this.sections.remove(k);
				this.headerItems.remove(k);
			}
			break;
		}
		buildIndexPaths();
		notifyItemChanged(paramTempTask, i, BaseService2.ServiceType.DeleteType);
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
		this.storyManager.removeListener(this);
		super.release();
	}
}
