/*
 * Implements every AnimationListener callback as an empty method, so subclasses override only the
 * ones they need.
 */
package com.obdaza.android.util.anim;

import android.view.animation.Animation;

/**
 * 动画监听适配器，子类只需重写需要的方法
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
