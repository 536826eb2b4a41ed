/*
 * Maps progress t to 1 - (1 - t)^3; halfway gives 0.875, so motion starts fast.
 */
package com.obdaza.android.util.anim;

import android.view.animation.Interpolator;

/**
 * 动画插值器：先快后慢 (三次方缓出)
 */
public class AnimationInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float t = 1.0f - input;
		return 1.0f - t * t * t;
	}
}
