/*
 * Stand-in for the WeChat SDK's message request under its one-letter names
 * (com.tencent.mm.sdk.openapi.g and g.a), which no registry serves. Written from the app's callers.
 */
package com.tencent.mm.sdk.openapi;

public final class g
{
	public static class a
	{
		/** 事务 */
		public String a_4;
		/** 消息 */
		public WXMediaMessage b;
		/** 场景: 0 会话, 1 朋友圈 */
		public int c;
	}
}
