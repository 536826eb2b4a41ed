package com.elderia.android.service.account;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.api.UserApi;
import com.elderia.android.common.mvc.model.User;

import org.json.JSONObject;

public final class LoginRequest extends BaseService2
{
	private String userName;
	private String password;

	public LoginRequest(String paramString1, String paramString2)
	{
		this.userName = paramString1;
		this.password = paramString2;
	}

	@Override
	protected final void apiReceived(ApiResponse paramApiResponse)
	{
		User localUser = (User)paramApiResponse.getJsonWithType("user", User.class);
		JSONObject localJSONObject = paramApiResponse.getJson("token");
		if ((localUser == null) || (localUser.userId < 1L) || (localJSONObject == null))
			return;
		localUser.token = localJSONObject.optString("token", null);
		api().saveUser(localUser);
		UserConfig.shared.parseConfig(paramApiResponse);
		UpdateService.INSTANCE.applyClientInfo(paramApiResponse);
		PushService.INSTANCE.applyJson(paramApiResponse.getJson("totalinfo"));
		LogUtil.logInfo("siginDidReceive: %s", localUser.userId);
		super.apiReceived(paramApiResponse);
	}

	@Override
	protected final ApiParams buildParams()
	{
		return new ApiParams("username", this.userName, "password", this.password);
	}

	@Override
	public final RequestHandle run()
	{
		ApiParams localApiParams = buildParams();
		UserApi localUserApi = api();
		UserApi.addDeviceParams(localApiParams);
		return localUserApi.postRequest("/user/login", localApiParams, false, this);
	}
}
