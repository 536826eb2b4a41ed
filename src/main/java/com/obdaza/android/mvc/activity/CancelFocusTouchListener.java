/*
 * Hands every press-down on a view to the owning activity's cancelEditTextFocus, whose result
 * decides whether the touch is consumed.
 */
package com.obdaza.android.mvc.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 在控件上点击时，取消输入框焦点
 * 
 */
final class CancelFocusTouchListener implements View.OnTouchListener {

	final MvcFragmentActivity activity;

	/**
	 * 在控件上点击时，取消输入框焦点
	 * 
	 */
	CancelFocusTouchListener(MvcFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only the start of a gesture counts; moves and releases return false unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return activity.cancelEditTextFocus();
		}
		return false;
	}

}
