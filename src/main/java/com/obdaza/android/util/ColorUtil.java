package com.obdaza.android.util;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

/**
 * 颜色处理工具类
 */
public final class ColorUtil
{
	/**
	 * 将两个值相加并限制在0到255之间
	 * @param val 原值
	 * @param b 增量
	 * @return 限制后的结果
	 */
	public static int addClamped(int val, int b)
	{
		int i = val + b;
		i = i < 0 ? 0 : (i > 255) ? 255 : i;
		return i;
	}
	
	/**
	 * 获取图片的颜色
	 * @param drawable 颜色图片
	 * @return 颜色，drawable为null时返回0
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getDrawableColor(ColorDrawable drawable)
	{
    if (drawable == null) return 0;
	  return drawable.getColor();
	}
	
	/**
	 * 设置图片的颜色
	 * @param drawable 颜色图片
	 * @param color 颜色
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setDrawableColor(ColorDrawable drawable, int color)
	{
    if (drawable == null) return;
	  drawable.setColor(color);
	}
}
