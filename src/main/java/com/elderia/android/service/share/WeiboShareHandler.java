/*
 * Shares to Weibo through the Weibo SDK. start() stores the content and creates the SDK object.
 * When the object's a() check passes, it calls sendShare(); otherwise the share ends. sendShare()
 * builds a text-plus-image request when c() is at least 10351, and a text-only request otherwise.
 * If a new intent carries an error string that reports an auth failure, re-authorisation starts,
 * and AuthListener's success path calls sendShare() again.
 */
package com.elderia.android.service.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.image.BitmapHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShareContent;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.p;

public class WeiboShareHandler extends ShareHandler{

	/**
	 * Bound to the main looper, so cancelTask runs on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private com.sina.weibo.sdk.api.a.g weiboApi;

	/**
	 * Receives the re-authorisation result. It reads the outer handler's params, so it relies on
	 * the share not yet being finished.
	 */
	final class AuthListener implements com.sina.weibo.sdk.a.c
	{
		@Override
		public final void a()
		{
			ShareManager.instance.finish(R.string.share_code_cancel);
		}

		@Override
		public final void a(com.sina.weibo.sdk.b.c exception)
		{
			ShareManager.instance.finish(R.string.share_code_failed);
			LogUtil.logExceptionWithMessage(exception, "onWeiboException");
		}

		@Override
		public final void a(Bundle bundle)
		{
			// 授权回调
			com.sina.weibo.sdk.a.a accessToken = com.sina.weibo.sdk.a.a.a(bundle);
			// A passing token check sends the share at once. Any other result shows a toast and
			// ends the share as failed.
			if (accessToken.a())
			{
				Toast.makeText(params.activity, R.string.auth_success, Toast.LENGTH_SHORT).show();
				sendShare();
			}
			else
			{
				// A non-empty "code" is added on its own line after the auth_failed text. A
				// missing or empty code leaves only the text.
				String code = bundle.getString("code");
				String message = params.activity.getString(R.string.auth_failed);
				if (!TextUtils.isEmpty(code))
				{
					message += "\n代码: " + code;
				}
				Toast.makeText(params.activity, message, Toast.LENGTH_LONG).show();
				ShareManager.instance.finish(R.string.share_code_failed);
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Only request code 765 schedules the 50 ms cancel; other results are ignored.
		if (requestCode == 765)
		{
			// 延迟按取消处理，若随后收到onNewIntent则撤销
			handler.postDelayed(cancelTask,50L);
		}
	}

	@Override
	public final void onNewIntent(Intent intent)
	{
		handler.removeCallbacks(cancelTask);

		// A new intent that arrives before start, or after finish has cleared params, is dropped,
		// but only after the pending cancel has been removed.
		if (weiboApi == null || params == null || params.activity == null)
		{
			return;
		}
		if (intent != null && intent.getExtras() != null)
		{
			// The error string is read through toString(), so any extra type is matched by its
			// text.
			Object pkgName = intent.getExtras().get("_weibo_resp_errstr");
			if (pkgName != null)
			{
				String str = pkgName.toString();
				// 特殊处理微博的auth bug
				if (str.contains("auth faild"))
				{
					LogUtil.logInfo("onNewIntent auth faild");
					// 重新认证
					com.sina.weibo.sdk.a.b weiboAuth = new com.sina.weibo.sdk.a.b(params.activity, "YOUR_WEIBO_APP_KEY",
							"http://share-app.example",
							"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
					// Returning here skips the normal response handling below; the outcome comes
					// from AuthListener instead.
					weiboAuth.a(new AuthListener(),1);
					return;
				}
			}
		}
		// Any other intent goes to the SDK object, together with the activity.
		weiboApi.a(intent, params.activity);
	}

	@Override
	public final void start(ShareContent<?> params)
	{
		super.start(params);
		weiboApi = p.a(params.activity, "YOUR_WEIBO_APP_KEY", false);

		// When this check fails, the share ends with the weibo_uninstalled_weibo code and
		// sendShare() is not reached.
		if (weiboApi.a())
		{
			weiboApi.d();
		}
		else
		{
			ShareManager.instance.finish(R.string.weibo_uninstalled_weibo);
			return;
		}

		sendShare();
	}

	private void sendShare()
	{
		// This check runs on every send, including the send after re-authorisation.
		if (!weiboApi.b())
		{
			ShareManager.instance.finish(R.string.share_code_failed);
			return;
		}

		// 如果支持新版SDK，优先使用新版接口发送内容
		if (weiboApi.c() >= 10351)
		{
			// Builds and sends the request that carries both text and image.
			sendNewWeboRequest();
		}
		else
		{
			// Builds and sends the request that carries text only.
			sendOldWeboRequest();
		}
	}

	/** 旧版接口，只发送文本 */
	private void sendOldWeboRequest()
	{
		com.sina.weibo.sdk.api.h textObject = new com.sina.weibo.sdk.api.h();
		textObject.a_4 = buildTextObject();
		WriteRequest(textObject);
	}
	
	/** 新版接口，发送文本和图片 */
	private void sendNewWeboRequest()
	{
		com.sina.weibo.sdk.api.i messageObject = new com.sina.weibo.sdk.api.i();
		messageObject.a_4 = buildTextObject();
		messageObject.b = buildImageObject();
		WriteMultiRequest(messageObject);
	}

	private ImageObject buildImageObject() {
		ImageObject imageObject = new ImageObject();
		// The thumbnail is compressed once, at quality 95, with no size limit. The length is
		// logged only when compression returns data.
		imageObject.g = BitmapHelper.compress(params.thumbnail, 95);
		if(imageObject.g != null)
			LogUtil.logInfo("imageObject.imageData.length: %s", imageObject.g.length);
		return imageObject;
	}

	private TextObject buildTextObject() {
		TextObject textObject = new TextObject();
		// The text is the content, a space, the link URL, a space, then the fixed mention. A null
		// field appears as "null".
		textObject.g = String.format("%s %s @示例应用官微", params.content, params.linkUrl);
		return textObject;
	}

	/**
	 * 发送文本分享请求
	 */
	private void WriteRequest(com.sina.weibo.sdk.api.h textObject)
	{
		com.sina.weibo.sdk.api.a.h weiboRequest = new com.sina.weibo.sdk.api.a.h();
		// The request field a takes the current epoch milliseconds as a decimal string.
		// WriteMultiRequest does the same with System.currentTimeMillis().
		weiboRequest.a = String.valueOf((new java.util.Date()).getTime());
		weiboRequest.b = textObject;
		weiboApi.a(weiboRequest);
	}
	
	private void WriteMultiRequest(com.sina.weibo.sdk.api.i mediaMessage)
	{
		com.sina.weibo.sdk.api.a.j weiboMessage = new com.sina.weibo.sdk.api.a.j();
		weiboMessage.a = String.valueOf(System.currentTimeMillis());
		weiboMessage.b = mediaMessage;
		weiboApi.a(weiboMessage);
	}
	
	/**
	 * One instance is kept so that removeCallbacks in onNewIntent finds the same Runnable that
	 * postDelayed queued.
	 */
	private Runnable cancelTask = new CancelRunnable(this);

	@Override
	public final void onResume(Intent intent)
	{
		super.onResume(intent);
	}

}
