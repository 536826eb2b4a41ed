/*
 * Stand-in for the Weibo SDK's multi message under its one-letter name (com.sina.weibo.sdk.api.i),
 * which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api;

public class i
{
	public TextObject a_4;
	public ImageObject b;
}
