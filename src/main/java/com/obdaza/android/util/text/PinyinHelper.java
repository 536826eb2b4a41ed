/*
 * Picks one reading for a character from its candidate readings. A single candidate is returned as
 * is. When there are several, a fixed override table keyed by character wins, and otherwise the
 * first candidate is used.
 */
package com.obdaza.android.util.text;

import java.util.HashMap;

public final class PinyinHelper
{
	private static final HashMap<Character, String> pinyinMap;

	static
	{
		pinyinMap = new HashMap<Character, String>();

		pinyinMap.put("曾".charAt(0), "zeng");
	}

	public static String chooseReading(char c, String[] array)
	{
		String result = null;
		// A null or empty array yields null.
		if (array != null && array.length != 0)
		{
			if (array.length == 1)
			{
				result = array[0];
			}
			else
			{
				// The override is returned even if it is not among the candidates.
				result = pinyinMap.get(Character.valueOf(c));
				if (result == null)
				{
					result = array[0];
				}
			}
		}
		return result;
	}
}
