/*
 * Base of the API chain; sends info updates as GET queries through BaseService.
 */
package com.elderia.android.common.api;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService;

public abstract class InfoApi extends BaseService {

	public final RequestHandle updateInfo(boolean delete, int id, ApiResponse callback) {
		// delete=true with id 3 gives /info/update?op=1&type=3.
		return getRequest("/info/update?op=" + (delete ? 1 : 0) + "&type=" + id, true, callback);
	}

}
