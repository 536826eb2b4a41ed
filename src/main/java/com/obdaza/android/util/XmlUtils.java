/*
 * Static DOM helpers that read attribute values and find direct child nodes by name, ignoring
 * case. getIntAttribute builds on getAttribute, and getChildText builds on getChildrenByName.
 * Missing pieces come back as null, not as exceptions, though node itself must not be null.
 */
package com.obdaza.android.util;

import com.obdaza.android.util.text.StringEncoder;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils
{
	public static int getIntAttribute(Node node, String name)
	{
		// A missing attribute passes null on to StringEncoder.toInt.
		return StringEncoder.toInt(getAttribute(node, name));
	}

	public static String getAttribute(Node node, String name)
	{
		String str = null;
		// Under the DOM API only element nodes have an attribute map; other node types yield null
		// here, so the result is null.
		NamedNodeMap attributeMap = node.getAttributes();
		if (attributeMap != null)
		{
			Node attributeNode = attributeMap.getNamedItem(name);
			if (attributeNode != null)
				str = attributeNode.getNodeValue();
		}
		return str;
	}

	public static ArrayList<Node> getChildrenByName(Node node, String name)
	{
		ArrayList<Node> children = new ArrayList<Node>();
		NodeList nodeList = node.getChildNodes();
		// A null name or child list gives null rather than an empty list; only direct children
		// match, in document order.
		if ((nodeList == null) || (name == null))
			children = null;
		else
		{
			int i = nodeList.getLength();
			for (int j = 0; j < i; j++)
			{
				Node childrenNode = nodeList.item(j);
				if ((childrenNode.getNodeName() != null) && (childrenNode.getNodeName().equalsIgnoreCase(name)))
					children.add(childrenNode);
			}
		}
		return children;
	}

	/** 读取第一个同名子节点的文本，没有则返回null */
	public static String getChildText(Node node, String name)
	{
		ArrayList<Node> children = getChildrenByName(node, name);
		if ((children == null) || children.isEmpty()) return null;
		// getTextContent joins the text of all descendants of that first child.
		return children.get(0).getTextContent();
	}
}
