/*
 * Same as the session variant, but with title and description swapped and scene set to 1.
 */
package com.elderia.android.service.share;

import com.elderia.android.common.mvc.model.ShareContent;

public class WeixinTimelineShareHandler extends WeixinShareHandler {

	@Override
	public final void start(ShareContent<?> params) {
		title = params.content;
		description = params.getTitleOrRecord();
		scene = 1;
		super.start(params);
	}

}
