/*
 * Stand-in for the Weibo SDK's auth listener under its one-letter name (com.sina.weibo.sdk.a.c),
 * which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c
{
	/** 取消 */
	void a();

	/** 出错 */
	void a(com.sina.weibo.sdk.b.c exception);

	/** 完成 */
	void a(Bundle values);
}
