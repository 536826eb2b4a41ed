/*
 * Hosts a tab bar whose tabs each map to a controller that is created on first selection and
 * cached by tab index. initTabbar finds the bar view, fills the cache with one null slot per
 * configured tab, makes this activity the bar's delegate and hands the config to the bar, which
 * builds the items and selects tab 0. Each selection, by click or by toggleFragment(int), runs
 * through the bar's checkedItem, which calls onTabChanged. onTabChanged reuses the cached
 * controller or builds one from the tab's class name, then toggleFragment(fragment, index)
 * switches to it, stores it and updates currentIndex, which getLastFragment reads.
 */
package com.obdaza.android.mvc.view.widget.tabbar;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.ReflectUtil;

import java.util.ArrayList;

/**
 * 切换式Activity，允许通过Tabbar在不同的fragment之间切换。
 */
public class LasqueTabFragmentActivity extends MvcFragmentActivity implements
        TabBarView.TabBarViewDelegate
{
	/**
	 * Tab栏视图
	 */
	protected TabBarView tabbar;

	/**
	 * 标签缓存
	 */
	protected ArrayList<ActivityController> fragments;

	/**
	 * 当前标签索引
	 */
	protected int currentIndex;

	/**
	 * 获取当前标签对应的fragment
	 * @return 当前fragment，不存在时返回null
	 */
	@Override
	protected <T extends ActivityController> T getLastFragment()
	{
		// currentIndex starts at 0, so before any switch this reads slot 0, which stays null until
		// onTabChanged fills it.
		if (fragments == null || currentIndex >= fragments.size()) return null;
		return (T)fragments.get(currentIndex);
	}

	/**
	 * 获取标签
	 * @param index 标签索引
	 * @return 标签，Tabbar不存在时返回null
	 */
	public LasqueTabItem getTabItem(int index)
	{
		if (tabbar == null) return null;
		return tabbar.getTabItem(index);
	}

	/**
	 * 初始化Tabbar类
	 * @param resId Tabbar资源ID
	 * @param config 模板设置信息
	 */
	protected void initTabbar(int resId, TabbarConfig config)
	{
		tabbar = (TabBarView) getViewById(resId);
		// Returning here leaves fragments null, so the later lookups return null and
		// toggleFragment does nothing.
		if (tabbar == null || config.size() == 0) return;
		int size = config.size();
		// The cache must be sized and filled before setConfig, because setConfig selects tab 0 and
		// that callback calls fragments.get and fragments.set by index, which throw on an empty
		// list.
		fragments = new ArrayList<ActivityController>(size);
		// 为数组预先填充值
		for (int i = 0; i < size; i++)
		{
			fragments.add((ActivityController)null);
		}

		// 设置代理回调
		tabbar.delegate = this;

		// 设置TAB栏模板
		tabbar.setConfig(config);
	}

	@Override
	public void onTabChanged(LasqueTabItem tabItem)
	{
		ActivityController fragment = fragments.get(tabItem.index);
		if (fragment == null)
		{
			// A new controller is not cached here; toggleFragment stores it. A null result returns
			// without touching the cache or currentIndex.
			fragment = (ActivityController) ReflectUtil.newInstance(tabItem.info.className);
			// 如果获取失败
			if (fragment == null) return;
			fragment.setTitle(tabItem.getTitle());
		}
		toggleFragment(fragment, tabItem.index);
	}

	/**
	 * 设置标签气泡文字
	 * @param text 气泡文字
	 * @param index 标签索引
	 */
	public void setBadge(String text, int index)
	{
		if (tabbar != null)
		{
			tabbar.setBadge(text, index);
		}
	}

	/**
	 * 显示标签红点
	 * @param show 是否显示
	 * @param index 标签索引
	 */
	public void showDot(boolean show, int index)
	{
		if (tabbar != null)
		{
			tabbar.showDot(show, index);
		}
	}

	/**
	 * 显示或隐藏Tabbar
	 * @param show 是否显示
	 */
	public void showTabbar(boolean show)
	{
		LasqueViewHelper.showView(tabbar, show);
	}

	/**
	 * 获取tabbarView的高度
	 * @return 高度
	 */
	public int tabbarHeight()
	{
		return tabbar.getHeight();
	}

	/**
	 * 切换Fragment标签<br/>
	 * 如果该标签第一次被显示<br/>
	 * 将会根据标签模板信息自动初始化
	 * @param index 标签索引
	 */
	public void toggleFragment(int index)
	{
		LasqueTabItem tabItem = getTabItem(index);
		if (tabItem == null) return;
		// Selection goes through the bar so checked states stay consistent. The bar only notifies
		// items that were unchecked, so with tab 1 checked, toggleFragment(1) fires no callback
		// and toggleFragment(2) fires onTabChanged for tab 2.
		tabbar.checkedItem(index);
	}

	/**
	 * 切换标签<br/>
	 * 用指定的fragment替换当前标签的碎片，并使用当前标签的标题
	 * @param fragment 新的fragment
	 */
	public <T extends ActivityController> void toggleFragment(
			T fragment)
	{
		if (fragment == null) return;
		LasqueTabItem tabItem = getTabItem(currentIndex);
		if (tabItem == null) return;
		fragment.setTitle(tabItem.getTitle());
		// The given controller takes the place of whatever the current tab's slot holds.
		toggleFragment(fragment, currentIndex);
	}

	/**
	 * 用指定的fragment重设索引为index的标签碎片<br/>
	 * @param fragment 新的fragment
	 * @param index 标签索引
	 */
	public <T extends ActivityController> void toggleFragment(
			T fragment, int index)
	{
		// Returns silently when the cache was never built or the index is past the last tab.
		if (fragment == null || fragments == null || index >= fragments.size()) return;
		ActivityController current = fragments.get(index);
		if (current == null)
		{
			// An empty slot means this tab has not shown a controller before.
			joinFragment(fragment);
		}
		else
		{
			// The choice depends on the runtime class: the same class as the cached controller
			// goes to tansformFragment, and any other class goes to replaceFragment.
			if (current.getClass().equals(fragment.getClass()))
			{
				tansformFragment(fragment);
			}
			else
			{
				replaceFragment(fragment);
			}
		}
		// Storing the controller after the switch lets the next onTabChanged for this index skip
		// reflection.
		fragments.set(index, fragment);
		currentIndex = index;
	}
}
