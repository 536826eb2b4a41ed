/*
 * Stand-in for the Weibo SDK's text message under its one-letter name (com.sina.weibo.sdk.api.h),
 * which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api;

public class h
{
	public TextObject a_4;
}
