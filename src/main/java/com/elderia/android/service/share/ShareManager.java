/*
 * Holds the single share that is in progress. prepare() creates the handler for the ShareType and
 * keeps the content. start() attaches the activity and passes the content to the handler, and the
 * lifecycle methods forward to the handler while one exists. finish() reports the code to the
 * activity and drops all state.
 */
package com.elderia.android.service.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.obdaza.android.util.ReflectUtil;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.mvc.activity.common.share.DefaultShareActivity;

/**
 * 分享管理器
 * 
 * 调用时要依次调用(先后顺序也是推荐顺序)：<br>
 * 
 * {@link #prepare(ShareType, ShareContent)}准备分享，一般做一些检测。<br>
 * 
 * {@link #setThumbnail(Bitmap)}分享前设置缩略图，也可不设置。<br>
 * 
 * {@link #start(DefaultShareActivity)}启动分享。<br>
 * 
 * {@link #finish(int)}发起分享时需要调用分享结果回调方法的地方，结束分享。<br>
 * 
 */
public final class ShareManager
{

	private ShareType type;
	private ShareContent<?> params;
	/**
	 * This is the singleton that every handler calls to report its result.
	 */
	public static final ShareManager instance = new ShareManager();
	private ShareHandler handler;

	/**
	 * 调用分享结束方法。<br>
	 * 
	 * 可以是分享成功、分享失败、用户取消分享
	 */
	public final void finish(int code)
	{
		if (handler != null)
		{
			handler.clear();

			// 分享结束回调
			params.activity.onSharedBack(code);

			// handler is cleared after the callback. This turns repeated finish calls, and
			// forwarded lifecycle callbacks, into no-ops until the next prepare.
			handler = null;
			params.activity = null;
			params = null;
			type = null;
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (handler != null)
		{
			handler.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final void onNewIntent(Intent intent)
	{
		if (handler != null)
		{
			handler.onNewIntent(intent);
		}
	}

	public final void onResume(Intent intent)
	{
		if (handler != null)
		{
			handler.onResume(intent);
		}
	}

	public final void setThumbnail(Bitmap thumbnail)
	{
		// This must come after a successful prepare; before that, params is null.
		this.params.thumbnail = thumbnail;
	}

	/**
	 * 启动分享操作
	 */
	public final void start(DefaultShareActivity activity)
	{

		// activity is attached here rather than in prepare. Handlers read it from params, and
		// finish() detaches it again.
		this.params.activity = activity;
		handler.start(params);
	}

	/**
	 * 准备，如果返回true，就可以进行下一步操作啦，否则直接引用 {@link #finish(int)}方法完成动作<br>
	 */
	public final boolean prepare(ShareType type, ShareContent<?> content)
	{
		if (type == null || content == null)
		{
			return false;
		}
		// The handler class comes from the enum constant and is created by reflection, with a
		// fresh instance for each share.
		this.handler = (ShareHandler) ReflectUtil.newInstance(type.getHandlerClass());

		if (this.handler == null)
		{
			return false;
		}

		this.params = content;
		this.type = type;
		return true;
	}
}
