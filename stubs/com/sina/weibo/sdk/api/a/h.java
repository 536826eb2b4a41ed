/*
 * Stand-in for the Weibo SDK's send-message request under its one-letter name
 * (com.sina.weibo.sdk.api.a.h), which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api.a;

public class h
{
	/** 事务 */
	public String a;
	public com.sina.weibo.sdk.api.h b;
}
