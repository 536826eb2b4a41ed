/*
 * Stand-in for the Weibo SDK's send-multi-message request under its one-letter name
 * (com.sina.weibo.sdk.api.a.j), which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api.a;

public class j
{
	/** 事务 */
	public String a;
	public com.sina.weibo.sdk.api.i b;
}
