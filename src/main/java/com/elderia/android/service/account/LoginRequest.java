/*
 * Signs a user in by posting the user name, password and device parameters to the login endpoint.
 * The response counts only if it has a user with an id of at least 1 and a token object. In that
 * case the token string is copied into the user, the user is saved, and the same response is
 * handed to the user config, update and push services before base handling runs. Otherwise the
 * method returns without calling the base class.
 */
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

	public LoginRequest(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected final void apiReceived(ApiResponse response)
	{
		User user = (User)response.getJsonWithType("user", User.class);
		JSONObject tokenJson = response.getJson("token");
		if ((user == null) || (user.userId < 1L) || (tokenJson == null))
			return;
		// With the null fallback, token stays null if the token object has no "token" key.
		user.token = tokenJson.optString("token", null);
		api().saveUser(user);
		UserConfig.shared.parseConfig(response);
		UpdateService.INSTANCE.applyClientInfo(response);
		PushService.INSTANCE.applyJson(response.getJson("totalinfo"));
		LogUtil.logInfo("siginDidReceive: %s", user.userId);
		super.apiReceived(response);
	}

	@Override
	protected final ApiParams buildParams()
	{
		return new ApiParams("username", this.userName, "password", this.password);
	}

	@Override
	public final RequestHandle run()
	{
		ApiParams params = buildParams();
		UserApi userApi = api();
		// Device fields are added to the same params object that holds the credentials.
		UserApi.addDeviceParams(params);
		return userApi.postRequest("/user/login", params, false, this);
	}
}
