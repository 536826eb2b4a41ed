/*
 * Handler callback that, for any message, calls MvcFragmentActivity.resetPending with false for
 * the owning activity.
 */
package com.obdaza.android.mvc.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 取消延迟执行
 * 
 */
final class DeferredResetCallback implements Handler.Callback {

	final MvcFragmentActivity activity;

	/**
	 * 取消延迟执行
	 * 
	 */
	DeferredResetCallback(MvcFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		MvcFragmentActivity.resetPending(activity, false);
		// Returning false lets the Handler's own handleMessage still run afterwards.
		return false;
	}

}
