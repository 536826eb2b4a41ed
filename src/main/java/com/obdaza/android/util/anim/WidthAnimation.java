/*
 * Animates a view's layout width from its width at construction to a target width.
 */
package com.obdaza.android.util.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 宽度动画：将视图宽度从当前宽度变化到目标宽度
 */
public class WidthAnimation extends Animation {

	private final View view;

	private final int fromWidth;

	private final int toWidth;

	public WidthAnimation(View view, int toWidth) {
		this.view = view;
		// Read at construction, so the view should already be measured.
		this.fromWidth = view.getWidth();
		this.toWidth = toWidth;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// From 100 to 300 at time 0.5, the width becomes 200.
		view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
