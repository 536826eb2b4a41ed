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

	public SignupRequest(SigupBaseFragment.SigupType paramSigupType, ApiParams paramApiParams)
	{
		this.signupType = paramSigupType;
		this.params = paramApiParams;
	}

	@Override
	protected final void apiReceived(ApiResponse paramApiResponse)
	{
		User localUser = (User)paramApiResponse.getJsonWithType("user", User.class);
		JSONObject localJSONObject = paramApiResponse.getJson("token");
		if ((localUser == null) || (localUser.userId < 1L) || (localJSONObject == null))
			return;
		localUser.token = localJSONObject.optString("token", null);
		UserManager.instance.saveUser(localUser);
		UpdateService.INSTANCE.applyClientInfo(paramApiResponse);
		super.apiReceived(paramApiResponse);
	}

	@Override
	public final RequestHandle run()
	{
		if (this.signupType == SigupBaseFragment.SigupType.Email)
		{
			UserApi localUserApi = api();
			ApiParams localApiParams = this.params;
			UserApi.addDeviceParams(localApiParams);
			return localUserApi.postRequest("/user/signup", localApiParams, false, this);
		}
		if (this.signupType == SigupBaseFragment.SigupType.Phone)
		{
			UserApi localUserApi = api();
			ApiParams localApiParams = this.params;
			UserApi.addDeviceParams(localApiParams);
			return localUserApi.postRequest("/user/mregister", localApiParams, false, this);
		}
		return null;
	}
}
