/*
 * Logs out with a GET to the logout endpoint. On the response it stops pending draft uploads,
 * resets push state, calls the API's logout and empties the image disk cache before base handling.
 */
package com.elderia.android.service.account;

import com.loopj.android.http.RequestHandle;
import com.obdaza.android.util.image.ImageDiskCache;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.mvc.book.cache.TempTaskService;

public final class LogoutRequest extends BaseService2
{
	@Override
	protected final void apiReceived(ApiResponse response)
	{
		TempTaskService.getInstance().stopUploads();
		PushService.INSTANCE.reset();
		api().logout();
		ImageDiskCache.clearCache();
		super.apiReceived(response);
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	@Override
	public final RequestHandle run()
	{
		return api().getRequest("/user/logout", true, this);
	}
}
