package com.obdaza.android.mvc.view.widget.tabbar;

/**
 * Tab标签配置信息
 */
public class TabbarConfigInfo
{
	/**
	 * 标签名称资源ID
	 */
	public int title;

	/**
	 * 标签未被选中时的图片
	 */
	public int tabImage;

	/**
	 * 标签被选中时的图片
	 */
	public int tabSelectedImage;

	/**
	 * 标签对应的功能控制器
	 */
	public String className;


	/**
	 * 标签被选中时的背景
	 */
	public int selectedBg;

	/**
	 * 标签默认背景颜色
	 */
	public int defaultBgColor;

	/**
	 * 未选中标签文字颜色
	 */
	public int textColor;

	/**
	 * 已选中标签文字颜色
	 */
	public int textSelectedColor;
}
