/*
 * Defines the base for navigation bars built on LasqueRelativeLayout. Subclasses decide how the
 * title is shown and read, through the abstract getTitle and setTitle methods. The nested types
 * give each bar button a type (left, right, back or cancel), a title, a badge text and a dot flag,
 * and give a button style its background resource.
 */
package com.obdaza.android.mvc.view.widget.navigatorbar;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;

/**
 * 导航栏
 * <p>
 * 标题由继承类在自己的布局中实现；按钮由控制器设置
 */
public abstract class LasqueNavigatorBar extends LasqueRelativeLayout
{
	/**
	 * Each of the three constructors passes its arguments straight to LasqueRelativeLayout,
	 * matching the standard Android view constructors, so subclasses can be created from code or
	 * from inflated layouts.
	 */
	public LasqueNavigatorBar(Context context)
	{
		super(context);
	}

	public LasqueNavigatorBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueNavigatorBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 获取标题
	 */
	public abstract String getTitle();

	/**
	 * 设置标题
	 * 
	 * @param resId
	 *            字符串资源ID
	 */
	public abstract void setTitle(int resId);

	/**
	 * 设置标题
	 */
	public abstract void setTitle(String title);

	/**
	 * 导航栏按钮类型
	 */
	public enum NavigatorBarButtonType
	{
		/** 左按钮 */
		left,
		/** 右按钮 */
		right,
		/** 返回按钮 */
		back,
		/** 取消按钮 */
		cancel
	}

	/**
	 * 导航栏按钮接口
	 */
	public interface NavigatorBarButtonInterface
	{
		String getTitle();

		void setTitle(String title);

		NavigatorBarButtonType getType();

		void setType(NavigatorBarButtonType type);

		/**
		 * 设置按钮上的提示文本，null为隐藏
		 */
		void setBadge(String value);

		/**
		 * 显示提示点
		 */
		void showDot(boolean show);
	}

	/**
	 * 导航栏按钮样式
	 */
	public interface LasqueNavButtonStyleInterface
	{
		/**
		 * 按钮背景资源ID
		 */
		int getBackgroundId();
	}
}
