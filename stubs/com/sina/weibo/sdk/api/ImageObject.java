/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.ImageObject), which no registry serves.
 * Written from the app's callers.
 */
package com.sina.weibo.sdk.api;

public class ImageObject
{
	/** 图像数据 */
	public byte[] g;
}
