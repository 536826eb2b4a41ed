/*
 * Works like the QQ handler: it fills a Bundle from the share content and gives it to the Tencent
 * SDK object, with this handler as the listener. Error, complete and cancel callbacks end the
 * share through ShareManager with the failed, success and cancel codes. It differs in two ways:
 * the image URL is wrapped in a list, and it calls b() on the SDK object instead of a().
 */
package com.elderia.android.service.share;

import android.content.Intent;
import android.os.Bundle;

import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShareContent;

import java.util.ArrayList;

public class QzoneShareHandler extends ShareHandler implements
		com.tencent.tauth.b {

	private com.tencent.tauth.c qzoneApi;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once start() has run, any activity result ends the share as cancelled. A listener
		// callback that comes later is then dropped by finish().
		if (qzoneApi != null) {
			ShareManager.instance.finish(R.string.share_code_cancel);
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {

	}

	@Override
	public final void start(ShareContent<?> params) {
		qzoneApi = com.tencent.tauth.c
				.a("YOUR_QQ_APP_ID",
						params.activity.getApplicationContext());
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", params.getTitleOrRecord());
		bundle.putString("summary", params.content);
		bundle.putString("targetUrl", params.linkUrl);
		// The single image URL becomes a one-element list under the same key. A null URL gives a
		// list that holds one null element.
		ArrayList<String> list = new ArrayList<String>();
		list.add(params.imageUrl);
		bundle.putStringArrayList("imageUrl", list);
		qzoneApi.b(params.activity, bundle, this);
	}

	@Override
	public final void a(com.tencent.tauth.d error) {
		LogUtil.logInfo("TencentQzoneShareApi:onError(%s)", error);

		ShareManager.instance.finish(R.string.share_code_failed);
	}

	@Override
	public final void a(Object response) {
		LogUtil.logInfo("TencentQzoneShareApi:onComplete(%s)", response);

		ShareManager.instance.finish(R.string.share_code_success);
	}

	@Override
	public final void b() {
		LogUtil.logInfo("TencentQzoneShareApi:onCancel()");

		ShareManager.instance.finish(R.string.share_code_cancel);
	}
}
