/*
 * Holds the account's upload quality and private-mode settings in one shared instance.
 * ensureLoaded resets to defaults and fetches the config through run when it is not yet loaded;
 * parseConfig also takes config from other responses, such as login. setUploadMode and setPrivate
 * change the value locally first and then post it. sendingConfig tells apiReceived whether the
 * pending response answers an update or a fetch, since both kinds share one request handle.
 */
package com.elderia.android.service.account;

import com.loopj.android.http.RequestHandle;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.type.ImageUploadQuality;

import org.json.JSONObject;

public final class UserConfig extends BaseService2
{
	public static final UserConfig shared = new UserConfig();
	private boolean loaded;
	private boolean privateMode;
	private boolean sendingConfig;
	private int uploadMode;

	private void sendConfig(String config, String configData)
	{
		// While a request is in flight, a fetch (null arguments) is dropped entirely, and an
		// update cancels a pending fetch but not a pending update before it is sent.
		if (this.requestHandle != null)
		{
			if ((config == null) || (configData == null))
				return;
			// A pending getconfig would overwrite the change with the old value
			if (!this.sendingConfig)
				this.requestHandle.cancel(true);
		}
		if ((config != null) && (configData != null))
		{
			this.sendingConfig = true;
			this.requestHandle = api().postRequest("/user/upconfig", new ApiParams("config", config, "configdata", configData), true, this);
		}
		else
		{
			this.sendingConfig = false;
			this.requestHandle = run();
		}
	}

	private void resetConfig()
	{
		// Defaults: medium quality, private mode off, not loaded.
		this.uploadMode = ImageUploadQuality.Medium.getValue();
		this.privateMode = false;
		this.loaded = false;
	}

	public final int buildTypeCodeMap()
	{
		return this.uploadMode;
	}

	public final void setUploadMode(int mode)
	{
		if (this.uploadMode == mode)
			return;
		this.uploadMode = mode;
		sendConfig("upload", "" + mode);
	}

	public final void parseConfig(ApiResponse response)
	{
		if (response == null)
			return;
		JSONObject config = response.getJson("config");
		if (config == null)
			return;
		resetConfig();
		if (config == null)
		{
			resetConfig();
			return;
		}
		if (config.has("upload"))
			this.uploadMode = config.optInt("upload", 2);
		if (config.has("private"))
			this.privateMode = config.optInt("private", 0) > 0;
		this.loaded = true;
	}

	public final void setPrivate(boolean enabled)
	{
		if (this.privateMode == enabled)
			return;
		this.privateMode = enabled;
		sendConfig("private", enabled ? "1" : "0");
	}

	@Override
	protected final void apiReceived(ApiResponse response)
	{
		// Only a getconfig response carries the config to parse
		if (!this.sendingConfig)
			parseConfig(response);
		super.apiReceived(response);
	}

	public final CameraSize getImageSize()
	{
		ImageUploadQuality quality = ImageUploadQuality.fromValue(this.uploadMode);
		// An upload mode with no matching quality falls back to 1024 by 1024.
		if (quality == null)
			return new CameraSize(1024, 1024);
		return quality.getMaxSize();
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	public final boolean isPrivate()
	{
		return this.privateMode;
	}

	public final void ensureLoaded()
	{
		if (this.loaded)
			return;
		resetConfig();
		sendConfig(null, null);
	}

	@Override
	public final RequestHandle run()
	{
		return api().postRequest("/user/getconfig", new ApiParams(), true, this);
	}
}
