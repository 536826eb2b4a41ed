/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXWebpageObject), which no registry serves.
 * Written from the app's callers.
 */
package com.tencent.mm.sdk.openapi;

public final class WXWebpageObject
{
	public String webpageUrl;
}
