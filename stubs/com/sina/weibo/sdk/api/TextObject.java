/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.TextObject), which no registry serves.
 * Written from the app's callers.
 */
package com.sina.weibo.sdk.api;

public class TextObject
{
	/** 文本 */
	public String g;
}
