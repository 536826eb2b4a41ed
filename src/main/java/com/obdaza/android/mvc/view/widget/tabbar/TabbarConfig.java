/*
 * Turns a config XML node list into tab definitions. The constructor reads only the first node and
 * resolves the shared style resources through the host object. parseTabs then creates one
 * TabbarConfigInfo per "tab" child and copies the shared styles into each. Later, buildTabItem
 * inflates itemLayoutId for one index, sets that index and binds the info, and
 * TabBarView.setConfig calls it for 0 to size()-1. The parser never assigns itemLayoutId, so it
 * must be set before buildTabItem runs. A null or empty node list leaves tabs null, so size()
 * reports 0.
 */
package com.obdaza.android.mvc.view.widget.tabbar;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.XmlUtils;
import com.obdaza.android.util.enums.ResourceType;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * TAB模板设置
 */
public class TabbarConfig
{
	/**
	 * 功能标签实例化包名
	 */
	private String classRoot;

	/**
	 * 标签列表
	 */
	private ArrayList<TabbarConfigInfo> tabs;

	/**
	 * 标签选中背景
	 */
	private int selectedBg;

	/**
	 * Tabbar默认背景颜色
	 */
	private int defaultBgColor;

	/**
	 * 默认标签文字颜色
	 */
	private int textColor;

	/**
	 * 选中标签文字颜色
	 */
	private int textSelectedColor;

	/**
	 * 标签模板
	 */
	public int itemLayoutId;

	/**
	 * 资源管理类
	 */
	private CameraHost resources;

	/**
	 * 构造方法
	 * @param resources 资源管理类
	 * @param tabRoot 标签配置节点列表
	 */
	public TabbarConfig(CameraHost resources, NodeList tabRoot)
	{
		// 初始化资源管理类
		this.resources = resources;
		// 验证信息节点有效性
		if (tabRoot == null || tabRoot.getLength() == 0) return;
		// 取出信息节点
		Node root = tabRoot.item(0);
		// 将xml节点中的信息进行转换
		// 转换功能标签包名
		this.classRoot = XmlUtils.getAttribute(root, "classRoot");

		// 转换Tab按钮背景与颜色信息
		// 选中时tab的背景
		this.selectedBg = this.resolveResource(root, "selectedBg", ResourceType.drawable);
		// 默认背景颜色
		this.defaultBgColor = this.resolveResource(root, "defaultBgColor", ResourceType.color);
		// 文字颜色
		this.textColor = this.resolveResource(root, "textColor", ResourceType.color);
		// 选中文字颜色
		this.textSelectedColor = this.resolveResource(root, "textSelectedColor", ResourceType.color);

		// 转换tab节点信息
		this.parseTabs(root);
	}

	/**
	 * 转换资源名称至资源实际参数<br/>
	 * 颜色类型返回颜色值，其他类型返回资源ID
	 * @param root 节点
	 * @param name 属性名
	 * @param type 资源类型
	 * @return 资源参数
	 */
	private int resolveResource(Node root, String name, ResourceType type)
	{
		// 取出xml中的名称
		String resourceName = XmlUtils.getAttribute(root, name);
		// 通过资源ID获取方法取出实际的资源参数
		int resourceInt = this.resources.resolveResourceId(type, resourceName);
		// 取出颜色
		if (type.equals(ResourceType.color))
		{
			// For color types the id is turned into a color value, so defaultBgColor, textColor
			// and textSelectedColor hold colors, while selectedBg, title and the images hold
			// resource ids.
			return this.resources.getResColor(resourceInt);
		}
		return resourceInt;
	}

	/**
	 * 转换XML中Tab标签的配置信息
	 * @param root Tab标签配置信息节点
	 */
	private void parseTabs(Node root)
	{
		// 根据标签取出子节点的信息
		ArrayList<Node> tabNodes = XmlUtils.getChildrenByName(root, "tab");
		// Without a child list, tabs stays null, so size() is 0 and buildTabItem returns null.
		if (tabNodes != null)
		{
			int atbNodesLength = tabNodes.size();
			
			// 初始化标签容器
			this.tabs = new ArrayList<TabbarConfigInfo>(atbNodesLength);
			
			// 在遍历之前设定默认值
			// 定义标签信息节点并赋初始值为null
			Node tabRoot = null;
			// 定义标签模型
			TabbarConfigInfo tabInfo = null;
			
			// Tabs are added in document order, so a list position is the same tab index used by
			// buildTabItem and by the activity's controller cache.
			for (Node node : tabNodes)
			{
				// 将即将转换的标签信息节点赋值给局部变量tabRoot
				tabRoot = node;
				// 初始化tabInfo
				tabInfo = new TabbarConfigInfo();
				// 转换标签标题的ID参数
				tabInfo.title = this.resolveResource(tabRoot, "title", ResourceType.string);
				// 取出标签对应的功能控制器参数
				tabInfo.className = XmlUtils.getAttribute(tabRoot, "class");
				// 标签未选中时所对应的图片资源ID
				tabInfo.tabImage = this.resolveResource(tabRoot, "tabImage", ResourceType.drawable);
				// 标签选中时所对应的图片资源ID
				tabInfo.tabSelectedImage = this.resolveResource(tabRoot, "tabSelectedImage", ResourceType.drawable);

				// 选中背景
				tabInfo.selectedBg = this.selectedBg;
				// 未选中背景色
				tabInfo.defaultBgColor = this.defaultBgColor;
				// 未选中状态文字颜色
				tabInfo.textColor = this.textColor;
				// 选中状态文字颜色
				tabInfo.textSelectedColor = this.textSelectedColor;

				// 如果功能控制器包名已经设置
				// 则将包名与类名拼接起来返回类的绝对路径
				if (this.classRoot != null)
				{
					// With classRoot set, the class attribute is treated as relative: classRoot
					// "a.b" and class "Home" give "a.b.Home". Without it, the attribute is used as
					// written.
					tabInfo.className = this.classRoot + "." + tabInfo.className;
				}

				// 将标签配置信息添加至tabs中
				tabs.add(tabInfo);
			}
		}
	}

	/**
	 * 产生标签类<br/>
	 * @param index 标签索引
	 * @return 标签，索引无效时返回null
	 */
	public LasqueTabItem buildTabItem(int index)
	{
		LasqueTabItem tabItem = null;
		// Returns null when nothing was parsed or the index is past the last tab.
		if (tabs != null && index < tabs.size())
		{
			TabbarConfigInfo info = tabs.get(index);

			// The cast requires the root of the item layout to be a LasqueTabItem subclass.
			tabItem = (LasqueTabItem) this.resources.inflate(this.itemLayoutId);

			// TabBarView's click handling and checkedItem compare against this index.
			tabItem.index = index;

			tabItem.bindInfo(info);
		}
		return tabItem;
	}

	/**
	 * 获取标签总数
	 * @return 标签总数
	 */
	public int size()
	{
		// A zero here makes initTabbar and TabBarView.setConfig return early.
		return this.tabs == null ? 0 : this.tabs.size();
	}
}
