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

	private void sendConfig(String paramString1, String paramString2)
	{
		if (this.requestHandle != null)
		{
			if ((paramString1 == null) || (paramString2 == null))
				return;
			// A pending getconfig would overwrite the change with the old value
			if (!this.sendingConfig)
				this.requestHandle.cancel(true);
		}
		if ((paramString1 != null) && (paramString2 != null))
		{
			this.sendingConfig = true;
			this.requestHandle = api().postRequest("/user/upconfig", new ApiParams("config", paramString1, "configdata", paramString2), true, this);
		}
		else
		{
			this.sendingConfig = false;
			this.requestHandle = run();
		}
	}

	private void resetConfig()
	{
		this.uploadMode = ImageUploadQuality.Medium.getValue();
		this.privateMode = false;
		this.loaded = false;
	}

	public final int buildTypeCodeMap()
	{
		return this.uploadMode;
	}

	public final void setUploadMode(int paramInt)
	{
		if (this.uploadMode == paramInt)
			return;
		this.uploadMode = paramInt;
		sendConfig("upload", "" + paramInt);
	}

	public final void parseConfig(ApiResponse paramApiResponse)
	{
		if (paramApiResponse == null)
			return;
		JSONObject localJSONObject = paramApiResponse.getJson("config");
		if (localJSONObject == null)
			return;
		resetConfig();
		if (localJSONObject == null)
		{
			resetConfig();
			return;
		}
		if (localJSONObject.has("upload"))
			this.uploadMode = localJSONObject.optInt("upload", 2);
		if (localJSONObject.has("private"))
			this.privateMode = localJSONObject.optInt("private", 0) > 0;
		this.loaded = true;
	}

	public final void setPrivate(boolean paramBoolean)
	{
		if (this.privateMode == paramBoolean)
			return;
		this.privateMode = paramBoolean;
		sendConfig("private", paramBoolean ? "1" : "0");
	}

	@Override
	protected final void apiReceived(ApiResponse paramApiResponse)
	{
		// Only a getconfig response carries the config to parse
		if (!this.sendingConfig)
			parseConfig(paramApiResponse);
		super.apiReceived(paramApiResponse);
	}

	public final CameraSize getImageSize()
	{
		ImageUploadQuality localImageUploadQuality = ImageUploadQuality.fromValue(this.uploadMode);
		if (localImageUploadQuality == null)
			return new CameraSize(1024, 1024);
		return localImageUploadQuality.getMaxSize();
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
