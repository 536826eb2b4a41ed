/*
 * Loads an XMLConfiguration from a stream in the constructor and offers tag lookups on its DOM
 * document, returning NodeLists such as the one TabbarConfig parses.
 */
package com.obdaza.android.util;

import java.io.InputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.w3c.dom.NodeList;

/**
 * 使用XML文件配置项目属性
 */
public final class XmlConfig
{
	/**
	 * xml配置
	 */
	private XMLConfiguration config = new XMLConfiguration();

	/**
	 * 打开一个配置XML文件配置类
	 * @param is 配置XML文件的输入流
	 */
	public XmlConfig(InputStream is)
	{
		try {
			config.load(is);
		} catch (ConfigurationException e) {
			e.printStackTrace();
			// A load failure is printed and then rethrown unchecked, so construction fails instead
			// of leaving an empty config.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 取出XML配置文档中指定标签的节点列表
	 * @param nodeTag 标签名
	 * @return 节点列表
	 */
	public final NodeList getNodesByTag(String nodeTag)
	{
		org.w3c.dom.Document document = config.getDocument();
		return document.getElementsByTagName(nodeTag);
	}
}
