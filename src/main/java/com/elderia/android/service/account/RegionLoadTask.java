/*
 * Runs RegionCache.loadRegions as a background task, then marks the owning cache loaded, which
 * enables its lookups.
 */
package com.elderia.android.service.account;

import com.obdaza.android.util.task.AsyncTaskHandler;

final class RegionLoadTask extends AsyncTaskHandler
{
	final RegionCache owner;

	RegionLoadTask(RegionCache paramRegionCache)
	{
		this.owner = paramRegionCache;
	}

	@Override
	public final void onTaskCompleted()
	{
		this.owner.loaded = true;
	}

	@Override
	public final void onTaskRunning()
	{
		this.owner.loadRegions();
	}
}
