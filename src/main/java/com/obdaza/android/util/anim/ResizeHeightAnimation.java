/*
 * Animates a view's layout height from its height at construction to a target height.
 */
package com.obdaza.android.util.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 高度动画：将视图高度从当前高度变化到目标高度
 */
public class ResizeHeightAnimation extends Animation {

	private final View view;

	private final int fromHeight;

	private final int toHeight;

	public ResizeHeightAnimation(View view, int toHeight) {
		this.view = view;
		// Read at construction, so the view should already be measured.
		this.fromHeight = view.getHeight();
		this.toHeight = toHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// From 100 to 300 at time 0.5, the height becomes 200.
		view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
