package com.obdaza.android.util.enums;

/**
 * 资源类型，名称与 R 的内部类名相同
 */
public enum ResourceType
{
	id, drawable, color, string;

	/**
	 * R 中对应的内部类名
	 */
	public String getName()
	{
		return name();
	}
}
