/*
 * Holds image items added locally rather than fetched: run sends no request, beforeReceived does
 * nothing, and updateItems appends items and notifies listeners only when at least one was given.
 */
package com.elderia.android.service.item;

import com.obdaza.android.util.media.ImageItem;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;

import java.util.ArrayList;

public final class ItemListService extends ListCache<ImageItem>
{
	@Override
	protected final void beforeReceived(ApiResponse rsp)
	{
	}

	// 添加item
	public final void updateItems(ArrayList<ImageItem> items) 
	{
		appendItems(items);

		if (items != null && items.size() > 0) 
		{
			dataChanged();
		}
	}

	@Override
	public final RequestHandle run()
	{
		return null;
	}
}
