/*
 * Uploads a new avatar or theme background bitmap for the current user, then caches it locally
 * once the server accepts it. uploadAvatar and uploadThemeImage record which kind of image is
 * being sent and the bitmap, then call run, which passes the bitmap in the matching updateUser
 * slot. hasError parses the returned user and rejects a missing user or a non-positive id.
 * apiReceived then reads the new image URL from that user, saves the bitmap to disk under it and
 * reports the user change.
 */
package com.elderia.android.service.account;

import android.graphics.Bitmap;

import com.obdaza.android.util.image.ImageDiskCache;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;

import org.json.JSONObject;

public final class AvatarUploadRequest extends BaseService2
{
	/**
	 * Chooses both the updateUser argument slot in run and the user field read in apiReceived, so
	 * it must be set before run is called.
	 */
	private CameraBaseFragment.CameraActionType actionType;
	private Bitmap bitmap;
	private User user;

	public final void uploadThemeImage(Bitmap image)
	{
		this.actionType = CameraBaseFragment.CameraActionType.SinglePersonThemeEdit;
		this.bitmap = image;
		this.requestHandle = run();
	}

	@Override
	protected final void apiReceived(ApiResponse response)
	{
		// Stays null for any action type other than the two handled below.
		String str = null;
		if (this.actionType == CameraBaseFragment.CameraActionType.SingleAvatarEdit)
			str = this.user.avatar;
		else if (this.actionType == CameraBaseFragment.CameraActionType.SinglePersonThemeEdit)
			str = this.user.themeBg;
		// Cache the uploaded bitmap under the image URL returned by the server
		ImageDiskCache.saveBitmap(this.bitmap, UserManager.getImageUrl(str), 90);
		api().onUserChanged(this.user);
		super.apiReceived(response);
	}

	public final void uploadAvatar(Bitmap image)
	{
		this.actionType = CameraBaseFragment.CameraActionType.SingleAvatarEdit;
		this.bitmap = image;
		this.requestHandle = run();
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	@Override
	protected final boolean hasError(JSONObject jsonObject)
	{
		if (super.hasError(jsonObject))
			return true;
		// apiReceived reads this field for the image URL, so it depends on hasError having stored
		// the parsed user first.
		this.user = ((User)getJsonWithType("user", User.class));
		return (this.user == null) || (this.user.userId <= 0L);
	}

	@Override
	public final RequestHandle run()
	{
		RequestHandle handle = null;
		if (this.actionType == CameraBaseFragment.CameraActionType.SingleAvatarEdit)
			handle = api().updateUser(null, this.bitmap, null, this);
		else if (this.actionType == CameraBaseFragment.CameraActionType.SinglePersonThemeEdit)
			handle = api().updateUser(null, null, this.bitmap, this);
		return handle;
	}
}
