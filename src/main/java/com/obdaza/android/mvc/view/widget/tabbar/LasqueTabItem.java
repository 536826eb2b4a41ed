package com.obdaza.android.mvc.view.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;

/**
 * 标签类<br/>
 * 这个类是全局的标签基类
 */
public abstract class LasqueTabItem extends LasqueRelativeLayout
{
	/**
	 * 标签配置信息
	 */
	protected TabbarConfigInfo info;
	
	/**
	 * 标签索引
	 */
	public int index;
	
	/**
	 * 标签选中状态
	 */
	protected boolean isChecked;
	
	public LasqueTabItem(Context context)
	{
		super(context);
	}

	public LasqueTabItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueTabItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * 绑定标签数据<br/>
	 * 继承类可以重写该方法
	 * @param info 标签数据
	 */
	public void bindInfo(TabbarConfigInfo info)
	{
		this.info = info;
		if (this.info != null) setWeight(1.0F);
	}
	
	/**
	 * 获取标签标题
	 * @return 标签标题
	 */
	public abstract String getTitle();
	
	/**
	 * 标签是否被选中
	 * @return 标签选中状态
	 */
	public boolean isChecked()
	{
		return isChecked;
	}
	
	/**
	 * 设置标签气泡文本
	 * @param str 气泡文本
	 */
	public abstract void setBadge(String str);
	
	/**
	 * 设置标签的选中状态
	 * @param isChecked 选中状态
	 */
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
		this.setCheckedStatus(this.isChecked);
	}

	/**
	 * 显示标签红点
	 * @param showDot 是否显示红点
	 */
	public abstract void showDot(boolean showDot);

	/**
	 * 设置标签选中状态的显示<br/>
	 * 由继承类实现，setChecked 在更新 isChecked 后调用该方法
	 * @param isChecked 标签选中状态
	 */
	protected abstract void setCheckedStatus(boolean isChecked);
}
