/*
 * User account endpoints: profile update with optional images, registration code request and
 * device-token registration. It sits on InfoApi, and the group, image, order and story layers are
 * built on it.
 */
package com.elderia.android.common.api;

import android.graphics.Bitmap;

import com.obdaza.android.util.image.BitmapHelper;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.mvc.model.type.ClientPlatform;

import org.apache.commons.lang.StringUtils;

public abstract class UserApi extends InfoApi {

	public final RequestHandle updateUser(ApiParams params, Bitmap avatar, Bitmap theme, ApiResponse callback) {
		// A null params is replaced by an empty set, so a caller can send only images.
		if (params == null)
			params = new ApiParams();
		if (avatar != null)
			params.put("avatar", BitmapHelper.compress(avatar, 90), "avatar.jpg", "image/jpeg");
		if (theme != null)
			params.put("theme_bg", BitmapHelper.compress(theme, 90), "theme.jpg", "image/jpeg");
		return postRequest("/user/update", params, true, callback);
	}

	public final RequestHandle sendRegisterCode(String mobile, ApiResponse callback) {
		// This is the only request in the API chain passing false as the third argument.
		return postRequest("/user/registernumber", new ApiParams("mobile", mobile, "type", "mobile"), false, callback);
	}

	public final RequestHandle updateDeviceToken(String token) {
		// The token is stored before the checks, so it is kept even when nothing is posted.
		setDeviceToken(token);
		// Returns null when the token is empty or the user is not logged in, so callers must allow
		// a null handle.
		if (StringUtils.isEmpty(token) || !isLoggedIn())
			return null;
		else
			return postRequest("/user/updatedevicetoken",
					new ApiParams("device_token", token, "device_origin", ClientPlatform.TypeAndroid.getCode()), true,
					new DeviceTokenCallback(this));
	}

}
