/*
 * Handles the response to the device-token post made by UserApi.updateDeviceToken; success only
 * writes a log line.
 */
package com.elderia.android.common.api;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.common.cache.ApiResponse;

final class DeviceTokenCallback extends ApiResponse {

	DeviceTokenCallback(UserApi base) {
		owner = base;
	}

	final UserApi owner;

	@Override
	public final void ok(ApiResponse response) {
		LogUtil.logInfo("updateDeviceToken: ok");
	}
}
