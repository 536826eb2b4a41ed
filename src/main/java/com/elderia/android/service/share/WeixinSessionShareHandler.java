/*
 * Uses the title-or-record as the title, the content as the description, and scene 0.
 */
package com.elderia.android.service.share;

import com.elderia.android.common.mvc.model.ShareContent;

public class WeixinSessionShareHandler extends WeixinShareHandler {

	@Override
	public final void start(ShareContent<?> params) {
		title = params.getTitleOrRecord();
		description = params.content;
		scene = 0;
		super.start(params);
	}

}
