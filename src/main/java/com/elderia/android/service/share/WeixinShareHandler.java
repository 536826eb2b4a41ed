/*
 * Shares a webpage link to Weixin. Subclasses set title, description and scene before calling
 * start(). start() creates the SDK object. If its a() check passes, it calls a() with the app id
 * and builds a message with the link, texts and an optional compressed thumbnail. Otherwise, the
 * share ends with the weixin_uninstalled code. There are no result callbacks here; returning to
 * the activity ends the share in onResume().
 */
package com.elderia.android.service.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.image.BitmapHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShareContent;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinShareHandler extends ShareHandler {

	private com.tencent.mm.sdk.openapi.d wxApi;
	/**
	 * title, description and scene are protected so that the two subclasses can set them before
	 * calling super.start().
	 */
	protected String title;
	protected String description;
	protected int scene;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public final void onNewIntent(Intent intent) {
	}

	@Override
	public void start(ShareContent<?> params) {
		super.start(params);

		this.params = params;
		wxApi = com.tencent.mm.sdk.openapi.i.a(params.activity,
				"YOUR_WEIXIN_APP_ID",
				false);

		if (wxApi.a()) {
			wxApi.a("YOUR_WEIXIN_APP_ID");
		} else {
			ShareManager.instance.finish(R.string.weixin_uninstalled);
			return;
		}
		WriteMessage(params);
	}


	private void WriteMessage(ShareContent params) {
		LogUtil.logInfo("shareToWeixin");
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = params.linkUrl;

		new WXMediaMessage();
		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
		
		mediaMessage.title = title;
		mediaMessage.description = description;

		// 缩略图须压缩到32768字节以内，压缩失败或压不到则不带缩略图
		Bitmap thumb = params.thumbnail;
		byte[] data = null;
		if(thumb != null)
		{
			int quality = 100;
			// Quality steps 100, 95, …, 5, which is at most 20 tries. A null result stops the loop
			// with no thumbnail. For example, 50000 bytes at 100, 40000 at 95 and 30000 at 90
			// gives the quality-90 data.
			do{
				
				byte[] compressed = BitmapHelper.compress(thumb, quality);
				
				quality -= 5;
				if (compressed == null)
					break;
				if (compressed.length <= 32768)
				{
					data = compressed;
					break;
				}
			}while(quality > 0);
		}
			
		mediaMessage.thumbData = data;

		com.tencent.mm.sdk.openapi.g.a req = new com.tencent.mm.sdk.openapi.g.a();
		req.b = mediaMessage;
		// scene comes from the subclass: 0 for session, 1 for timeline.
		req.c = scene;

		// The transaction field a_4 is "webpage" passed through ShareContent.appendTimestamp.
		req.a_4 = ShareContent.appendTimestamp("webpage");
		wxApi.a(req);

	}


	@Override
	public final void onResume(Intent intent) {
		super.onResume(intent);
		// Returning to the activity ends the share with share_requesting, because nothing here
		// reports an actual result.
		ShareManager.instance.finish(R.string.share_requesting);
	}
}
