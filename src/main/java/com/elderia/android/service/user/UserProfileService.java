/*
 * Exposes the current user's profile and uploads edits to it. submitProfile builds form fields
 * from the stored user and calls updateUser. apiReceived accepts the reply only when it carries a
 * user with a positive id.
 */
package com.elderia.android.service.user;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.HomeLocation;
import com.elderia.android.common.mvc.model.User;

public final class UserProfileService extends BaseService2 
{
	private User profile = api().prefsEditor();

	public final User getProfile() 
	{
		return this.profile;
	}

	@Override
	protected final void apiReceived(ApiResponse response)
	{
		User user = response.getJsonWithType("user", User.class);
		
		// Replies with no user, or with an id below 1, are dropped, and neither onUserChanged nor
		// the base handler runs.
		if ((user != null) && (user.userId >= 1L)) 
		{
			api().onUserChanged(user);
			super.apiReceived(response);
		}
	}

	public final void submitProfile() 
	{
		User user = api().prefsEditor();

		LogUtil.logInfo("%s", user);
		// Birthday is sent in whole seconds, so 86,400,000 ms becomes 86,400, and the division
		// truncates any leftover milliseconds.
		ApiParams params = new ApiParams("nickname", user.nickname, 
				"birthday", Long.valueOf(user.birthday.getTimeInMillis() / 1000L), 
				"gender", Integer.valueOf(user.gender), 
				"summary", user.summary);
		
		HomeLocation loc = user.homeAddress;
		
		// Home location fields are added only when a home address is set.
		if (loc != null)
		{
			params.putPairs("homenation", Integer.valueOf(loc.homeNation), 
					"homeprovince", Integer.valueOf(loc.homeProvince), 
					"homecity", Integer.valueOf(loc.homeCity), 
					"homearea", Integer.valueOf(loc.homeArea));
		}

		this.requestHandle = api().updateUser(params, null, null, this);
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	@Override
	public final RequestHandle run() 
	{
		return null;
	}
}
