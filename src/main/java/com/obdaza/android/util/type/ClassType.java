/*
 * Lists the field classes the JSON binding supports, with boxed and primitive forms as separate
 * constants, and looks one up from a Class hash code.
 */
package com.obdaza.android.util.type;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * JSON 绑定支持的字段类型
 */
public enum ClassType
{
	BooleanType(Boolean.class), booleanType(boolean.class),
	IntegerType(Integer.class), intType(int.class),
	StringType(String.class),
	DoubleType(Double.class), doubleType(double.class),
	FloatType(Float.class), floatType(float.class),
	longType(long.class), LongType(Long.class),
	DateType(Date.class), CalendarType(Calendar.class), GregorianCalendarType(GregorianCalendar.class);

	private final Class<?> type;

	private ClassType(Class<?> type)
	{
		this.type = type;
	}

	/**
	 * 按类的 hashCode 查找类型
	 *
	 * @param hashCode Class.hashCode()
	 * @return 类型，不支持时返回null
	 */
	public static ClassType fromHashCode(int hashCode)
	{
		for (ClassType classType : values())
		{
			// Constants are scanned in declaration order and the first matching hashCode wins.
			// Callers must pass the hash of the Class object itself, not of a value.
			if (classType.type.hashCode() == hashCode) return classType;
		}
		return null;
	}
}
