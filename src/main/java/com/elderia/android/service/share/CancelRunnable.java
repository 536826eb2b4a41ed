/*
 * Ends the current share as cancelled when run. WeiboShareHandler posts it with a delay after a
 * matching activity result.
 */
package com.elderia.android.service.share;

import com.elderia.android.R;

/**
 * cancel runnable
 */
final class CancelRunnable implements Runnable
{

	final WeiboShareHandler owner;

	CancelRunnable(WeiboShareHandler weiboShareHandler)
	{
		owner = weiboShareHandler;
	}

	@Override
	public final void run()
	{
		ShareManager.instance.finish(R.string.share_code_cancel);
	}

}
