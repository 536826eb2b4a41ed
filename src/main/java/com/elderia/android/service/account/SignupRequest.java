/*
 * Registers a new account by posting the caller's parameters plus device fields. The endpoint is
 * the email signup or the phone register endpoint, depending on the signup type. A response with a
 * user id of at least 1 and a token object has the token copied into the user, who is saved as the
 * current user before the update service reads the response and base handling runs. Any other
 * signup type makes run return null and sends nothing.
 */
package com.elderia.android.service.account;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.api.UserApi;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.guide.sigup.SigupBaseFragment;

import org.json.JSONObject;

public final class SignupRequest extends BaseService2
{
	private SigupBaseFragment.SigupType signupType;
	private ApiParams params;

	public SignupRequest(SigupBaseFragment.SigupType signupType, ApiParams params)
	{
		this.signupType = signupType;
		this.params = params;
	}

	@Override
	protected final void apiReceived(ApiResponse response)
	{
		User user = (User)response.getJsonWithType("user", User.class);
		JSONObject tokenJson = response.getJson("token");
		// Without a valid user and a token object, base apiReceived is skipped.
		if ((user == null) || (user.userId < 1L) || (tokenJson == null))
			return;
		user.token = tokenJson.optString("token", null);
		UserManager.instance.saveUser(user);
		UpdateService.INSTANCE.applyClientInfo(response);
		super.apiReceived(response);
	}

	@Override
	public final RequestHandle run()
	{
		if (this.signupType == SigupBaseFragment.SigupType.Email)
		{
			UserApi userApi = api();
			ApiParams requestParams = this.params;
			UserApi.addDeviceParams(requestParams);
			return userApi.postRequest("/user/signup", requestParams, false, this);
		}
		if (this.signupType == SigupBaseFragment.SigupType.Phone)
		{
			UserApi userApi = api();
			ApiParams requestParams = this.params;
			UserApi.addDeviceParams(requestParams);
			return userApi.postRequest("/user/mregister", requestParams, false, this);
		}
		return null;
	}
}
