/*
 * Stand-in for the QQ SDK's UI listener under its one-letter name (com.tencent.tauth.b), which no
 * registry serves. Written from the app's callers.
 */
package com.tencent.tauth;

public interface b
{
	/** 出错 */
	void a(d error);

	/** 完成 */
	void a(Object response);

	/** 取消 */
	void b();
}
