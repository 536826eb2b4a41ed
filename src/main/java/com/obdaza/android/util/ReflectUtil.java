/*
 * Wraps Java reflection so that failures are logged and become null (or a silent no-op for
 * setFieldValue) instead of exceptions; getField and getMethod return null without logging.
 */
package com.obdaza.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具，失败时记录日志并返回null
 */
public final class ReflectUtil
{
	/**
	 * 用无参构造方法创建实例
	 */
	public static <T> T newInstance(Class<T> clazz)
	{
		if (clazz == null) return null;
		try
		{
			// Needs an accessible no-argument constructor; any failure, including one thrown by
			// the constructor, is logged and returns null.
			return clazz.newInstance();
		}
		catch (Exception e)
		{
			LogUtil.logExceptionWithMessage(e, "newInstance: %s", clazz);
			return null;
		}
	}

	/**
	 * 按类名创建实例
	 */
	public static Object newInstance(String className)
	{
		if (className == null) return null;
		try
		{
			// Other failures are logged by the Class overload; a missing class is logged here.
			return newInstance(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			LogUtil.logExceptionWithMessage(e, "newInstance: %s", className);
			return null;
		}
	}

	/**
	 * 取得公共字段（包括继承的）
	 */
	public static Field getField(Class<?> clazz, String name)
	{
		try
		{
			// Finds public fields only, including inherited ones.
			return clazz.getField(name);
		}
		catch (NoSuchFieldException e)
		{
			return null;
		}
	}

	/**
	 * 取得公共方法（包括继承的）
	 */
	public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
	{
		try
		{
			// Parameter types must match the declared types exactly; only public methods,
			// including inherited ones, are found.
			return clazz.getMethod(name, parameterTypes);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/**
	 * 调用方法
	 */
	public static Object invoke(Method method, Object target, Object... args)
	{
		try
		{
			// Every exception, including one thrown by the method itself, gives null, so null
			// cannot tell a failure from a void or null result.
			return method.invoke(target, args);
		}
		catch (Exception e)
		{
			LogUtil.logExceptionWithMessage(e, "invoke: %s", method);
			return null;
		}
	}

	/**
	 * 设置字段值
	 */
	public static void setFieldValue(Field field, Object target, Object value)
	{
		try
		{
			field.set(target, value);
		}
		catch (Exception e)
		{
			LogUtil.logExceptionWithMessage(e, "setFieldValue: %s", field);
		}
	}

	/**
	 * 列出对象的公共字段值，如 "Story{storyId=1, title=abc}"
	 *
	 * @return 对象为null时返回null
	 */
	public static StringBuilder dump(Object object)
	{
		if (object == null) return null;
		// Returns the builder so callers can append more text.
		StringBuilder builder = new StringBuilder(object.getClass().getSimpleName()).append('{');
		String separator = "";
		for (Field field : object.getClass().getFields())
		{
			// Static fields are skipped; only public instance fields are listed.
			if (Modifier.isStatic(field.getModifiers())) continue;
			builder.append(separator).append(field.getName()).append('=');
			try
			{
				builder.append(field.get(object));
			}
			catch (IllegalAccessException e)
			{
				// A field that cannot be read shows as '?'.
				builder.append('?');
			}
			// The separator starts empty, so no comma comes before the first field.
			separator = ", ";
		}
		return builder.append('}');
	}
}
