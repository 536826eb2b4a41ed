/*
 * This handler keeps the inherited start(), which only stores the content. Its activity-result and
 * new-intent callbacks do nothing.
 */
package com.elderia.android.service.share;

import android.content.Intent;

/**
 * 腾讯微博分享控制器
 * 
 */
public class TencentWeiboShareHandler extends ShareHandler
{

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{


	}

	@Override
	public final void onNewIntent(Intent intent)
	{
	}
}
