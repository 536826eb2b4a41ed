/*
 * Holds an activity launch until an animation ends: then it drops every listener on the animator
 * and has the activity present the stored intent, passing null and the stored animated flag.
 */
package com.obdaza.android.mvc.activity;

import com.obdaza.android.mvc.model.LasqueIntent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 执行完动画执行Activity跳转回调
 * 
 */
final class PresentAfterAnimationListener extends AnimatorListenerAdapter {

	final MvcFragmentActivity activity;

	private final LasqueIntent intent;

	private final boolean animated;

	/**
	 * 执行完动画执行Activity跳转回调
	 * 
	 * @param intent
	 */
	PresentAfterAnimationListener(MvcFragmentActivity activity,
			LasqueIntent intent, boolean animated) {
		this.activity = activity;
		this.intent = intent;
		this.animated = animated;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Clearing listeners first stops a reused animator from repeating the launch.
		animation.removeAllListeners();
		activity.presentActivity(intent, null, animated);
	}
}
