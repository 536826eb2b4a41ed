/*
 * Stand-in for the Weibo SDK's response under its one-letter name (com.sina.weibo.sdk.api.a.d),
 * which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api.a;

public class d
{
	/** 结果: 0 成功, 1 取消, 2 失败 */
	public int b;
	/** 错误信息 */
	public String c;
}
