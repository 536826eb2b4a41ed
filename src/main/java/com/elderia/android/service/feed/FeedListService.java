/*
 * Pages through the feed list: run issues a GET for the current page, and the "feeds" array of
 * each response is turned into Feed items and appended to the list cache.
 */
package com.elderia.android.service.feed;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.Feed;

public final class FeedListService extends ListCache<Feed> 
{
	@Override
	protected final void beforeReceived(ApiResponse response)
	{
		appendItems(response.getJsonArrayWithType("feeds", Feed.class));
	}

	@Override
	protected final ApiParams buildParams() {
		// Paging values travel in the query string, so no body parameters are needed.
		return null;
	}

	@Override
	protected final void initFlags() 
	{
		addEnabled = true;
		editEnabled = true;
	}

	@Override
	public final RequestHandle run() 
	{
		return api().getRequest("/feed/nlist?page=" + pagination.page + "&pagesize=" + pagination.pageSize, true, this);
	}
}
