/*
 * Paged list of share items fetched from the activity list endpoint, with each response's
 * "activities" array appended to the cached items; adding and editing are enabled.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.api.FriendOrderApi;
import com.elderia.android.common.mvc.model.ShareInfo;

public final class ActivityListService extends ListCache<ShareInfo>{

	@Override
	protected void beforeReceived(ApiResponse apiResponse)
	{
	  appendItems(apiResponse.getJsonArrayWithType("activities", ShareInfo.class));
	}

	@Override
	protected void initFlags()
	{
	  this.addEnabled = true;
	  this.editEnabled = true;
	}

	@Override
	public RequestHandle run()
	{
		FriendOrderApi fOrderApi = api();
		int currentPage = this.pagination.page;
		int pageSize = this.pagination.pageSize;
	  // With page 2 and page size 20 the path becomes /activity/list?page=2&pagesize=20.
	  return fOrderApi.getRequest(String.format("/activity/list?page=%s&pagesize=%s", currentPage, pageSize), true, this);
	}
}
