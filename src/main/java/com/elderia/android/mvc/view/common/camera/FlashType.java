/*
 * Maps each flash mode to a parameter string (returned by getParamType), a title string resource
 * and a toolbar icon drawable.
 */
package com.elderia.android.mvc.view.common.camera;

import com.elderia.android.R;

public enum FlashType
{
	/**
	 * Auto is the toolbar's starting mode.
	 */
	FLASH_MODE_AUTO("auto", R.string.camera_flash_auto, R.drawable.common_camera_flash_auto),
	FLASH_MODE_ON("on", R.string.camera_flash_on, R.drawable.common_camera_flash_open),
	FLASH_MODE_OFF("off", R.string.camera_flash_off, R.drawable.common_camera_flash_close);
	private String paramType;
	private int titleId;
	private int iconId;
	private FlashType(String paramType, int titleId, int iconId)
	{
		this.paramType = paramType;
		this.titleId = titleId;
		this.iconId = iconId;
	}
	public final int getIconId()
	{
		return iconId;
	}
	public final String getParamType()
	{
		return paramType;
	}
	public final int getTitleId()
	{
		return titleId;
	}
}
