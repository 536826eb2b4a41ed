/*
 * Shared time source returning System.currentTimeMillis through one instance obtained from
 * getInstance.
 */
package com.obdaza.android.util;

/**
 * 时间源
 */
public final class Clock
{
	private static final Clock instance = new Clock();

	public static Clock getInstance()
	{
		return instance;
	}

	/**
	 * 当前时间（毫秒）
	 */
	public long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}
}
