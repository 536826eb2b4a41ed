/*
 * Maps each system permission the app uses to the Manifest.permission string it wraps, which
 * getValue returns unchanged.
 */
package com.obdaza.android.util.enums;

import android.Manifest;

/**
 * 应用使用的系统权限
 */
public enum Permission
{
	READ_CONTACTS(Manifest.permission.READ_CONTACTS), VIBRATE(Manifest.permission.VIBRATE);

	private final String value;

	private Permission(String value)
	{
		this.value = value;
	}

	/**
	 * 权限名，如 "android.permission.VIBRATE"
	 */
	public String getValue()
	{
		return this.value;
	}
}
