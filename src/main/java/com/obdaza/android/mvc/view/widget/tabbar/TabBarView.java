package com.obdaza.android.mvc.view.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueLinearLayout;

import java.util.ArrayList;

/**
 * 一个简单的Tabbar实现类
 */
public class TabBarView extends LasqueLinearLayout implements View.OnClickListener
{
	/**
	 * Tab标签切换代理
	 */
	public interface TabBarViewDelegate
	{
		/**
		 * 标签选中状态切换回调方法
		 * @param tabItem 选中切入标签
		 */
		void onTabChanged(LasqueTabItem tabItem);
	}
	
	/**
	 * 当前类代理
	 */
	public TabBarViewDelegate delegate;
	
	/**
	 * 标签列表
	 */
	protected ArrayList<LasqueTabItem> tabList;

	/**
	 * 实例化方法
	 * @param context
	 */
	public TabBarView(Context context)
	{
		super(context);
	}

	/**
	 * 实例化方法
	 * @param context
	 * @param attrs
	 */
	public TabBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 实例化方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TabBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 设置标签选中状态<br/>
	 * 保证在这个过程单个TAG的按钮选中状态不冲突
	 * @param index 选中的标签索引
	 */
	protected void checkedItem(int index)
	{
		for (LasqueTabItem item : tabList)
		{
			boolean needRefresh = item.isChecked();
			item.setChecked(item.index == index);
			if (!needRefresh && item.isChecked()){
				// 新选中的标签通知代理切换
				delegate.onTabChanged(item);
			}
		}
	}
	
	/**
	 *  获取指定索引的标签
	 * @param index 标签索引
	 * @return 标签，索引越界时返回null
	 */
	public LasqueTabItem getTabItem(int index)
	{
		return (tabList == null || index >= tabList.size()) ? null : tabList.get(index);
	}
	
	/**
	 * 当标签被点击时调用此方法更新Tabbar选中状态
	 */
	@Override
	public void onClick(View v)
	{
		if (delegate != null)
		{
			checkedItem(((LasqueTabItem)v).index);
		}
	}

	/**
	 * 设置标签气泡文本
	 * @param str 气泡文本
	 * @param index 标签索引
	 */
	public void setBadge(String str, int index)
	{
		LasqueTabItem item = getTabItem(index);
		if (item != null)
		{
			item.setBadge(str);
		}
	}
	
	/**
	 * 传入Tabbar配置信息<br/>
	 * 配置信息将为tabbar增加一个默认的状态<br/>
	 * @param config 配置信息
	 */
	public void setConfig(TabbarConfig config)
	{
		int size = config.size();
		if (size == 0) return;
		tabList = new ArrayList<LasqueTabItem>(size);
		for (int i = 0; i < size; i++)
		{
			LasqueTabItem tabItem = config.buildTabItem(i);
			tabItem.setOnClickListener(this);
			this.addView(tabItem);
			tabList.add(tabItem);
		}
		// 默认选中第一个标签
		checkedItem(0);
	}
	
	/**
	 * 显示标签红点
	 * @param showDot 显示红点
	 * @param index 标签索引
	 */
	public void showDot(boolean showDot, int index)
	{
		LasqueTabItem item = getTabItem(index);
		if (item != null)
		{
			item.showDot(showDot);
		}
	}
}
