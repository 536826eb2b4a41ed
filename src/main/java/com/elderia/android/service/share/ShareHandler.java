/*
 * Base type for the per-platform handlers. ShareManager creates one handler per share, forwards
 * activity callbacks to it, and calls clear() when the share finishes. Here, start() only keeps
 * the content, for subclasses that read params.
 */
package com.elderia.android.service.share;

import android.content.Intent;

import com.elderia.android.common.mvc.model.ShareContent;

/**
 * 分享控制器
 * 
 */
public abstract class ShareHandler
{
	protected ShareContent<?> params;

	public ShareHandler()
	{
	}

	/**
	 * 清楚分享流程中的临时变量
	 */
	public final void clear()
	{
		this.params = null;
	}

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Intent intent);

	/**
	 * 启动分享，具体操作由ShareHandler实现。
	 * 
	 * @param params
	 */
	public void start(ShareContent<?> params)
	{
		this.params = params;
	}

	public void onResume(Intent intent)
	{
	}
}
