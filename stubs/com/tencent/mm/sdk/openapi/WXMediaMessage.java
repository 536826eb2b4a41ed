/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage), which no registry serves.
 * Written from the app's callers.
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage
{
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage()
	{
	}

	public WXMediaMessage(WXWebpageObject object)
	{
		mediaObject = object;
	}
}
