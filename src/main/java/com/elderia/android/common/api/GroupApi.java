/*
 * Adds group endpoints and a QR-code URL builder to the API chain. Updates post the group id and
 * attach JPEG images only when they are given.
 */
package com.elderia.android.common.api;

import android.graphics.Bitmap;

import com.obdaza.android.util.Clock;
import com.obdaza.android.util.image.BitmapHelper;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;

public abstract class GroupApi extends SocialApi {

	public final RequestHandle updateGroup(long groupId, Bitmap icon, Bitmap themeBg, ApiResponse callback) {
		// The id is always sent; a null icon or background leaves that field out, so only the
		// supplied images change.
		ApiParams params = new ApiParams("id", groupId);
		if (icon != null)
			params.put("icon", BitmapHelper.compress(icon, 90), "icon.jpg", "image/jpeg");
		if (themeBg != null)
			params.put("theme_bg", BitmapHelper.compress(themeBg, 90), "theme_bg.jpg", "image/jpeg");
		return postRequest("/group/update", params, true, callback);
	}

	public final RequestHandle joinGroup(long groupId, ApiResponse callback) {
		return postRequest("/group/join", new ApiParams("group_id", groupId), true, callback);
	}

	/**
	 * The URL carries the access token and the current clock time, so calls at different times
	 * give different URLs.
	 */
	public static String buildQrCodeUrl(long groupId) {
		return ServerUrls.apiUrl + "/group/qrcode?group_id=" + groupId + "&token=" + getAccessToken() + "&t="
				+ Clock.getInstance().currentTimeMillis();
	}
}
