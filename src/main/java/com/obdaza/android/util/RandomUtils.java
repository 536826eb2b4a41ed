/*
 * Returns a random long from 0 up to, but not including, the current epoch millisecond count.
 */
package com.obdaza.android.util;

import java.util.Calendar;

public final class RandomUtils
{
	public static long randomLong()
	{
		return (long) (Calendar.getInstance().getTimeInMillis() * Math.random());
	}
}
