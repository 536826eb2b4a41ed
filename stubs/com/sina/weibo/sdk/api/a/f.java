/*
 * Stand-in for the Weibo SDK's handler interface under its one-letter name
 * (com.sina.weibo.sdk.api.a.f, with its response listener f.a), which no registry serves.
 * Written from the app's callers.
 */
package com.sina.weibo.sdk.api.a;

public interface f
{
	interface a
	{
		void onResponse(d response);
	}
}
