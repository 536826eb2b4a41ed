package com.obdaza.android.util;

import java.lang.reflect.Field;

/**
 * 通过名称从 R 的内部类读取资源ID
 */
public final class ResourceLookup
{
	/**
	 * 读取静态整型字段
	 *
	 * @param clazz R 的内部类
	 * @param name 字段名
	 * @return 字段值，不存在时返回0
	 */
	public static int getIntField(Class<?> clazz, String name)
	{
		Field field = ReflectUtil.getField(clazz, name);
		if (field == null) return 0;
		try
		{
			return field.getInt(null);
		}
		catch (IllegalAccessException e)
		{
			return 0;
		}
	}
}
