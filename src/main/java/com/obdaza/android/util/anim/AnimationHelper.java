/*
 * Builds view animations. Fade and slide animations from the framework animation classes keep
 * their final state; NineOldAndroids helpers cancel a view's property animation or fade and
 * collapse a view before it is removed.
 */
package com.obdaza.android.util.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 动画帮助类
 */
public final class AnimationHelper {

	private AnimationHelper() {
	}

	/**
	 * 创建淡入淡出动画 (动画结束后保持)
	 * 
	 * @param out true: 淡出; false: 淡入
	 * @param duration 时长 (毫秒)
	 */
	public static Animation createAlphaAnimation(boolean out, int duration) {
		// Alpha runs from 1 to 0 when out is true, otherwise 0 to 1; fill-after keeps the final
		// alpha, so a faded-out view stays invisible.
		Animation animation = new AlphaAnimation(out ? 1 : 0, out ? 0 : 1);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 创建上下拉动画 (按自身高度移动，动画结束后保持)
	 * 
	 * @param duration 时长 (毫秒)
	 * @param hide true: 移出隐藏; false: 移入显示
	 * @param top true: 顶部的视图 (向上隐藏); false: 底部的视图 (向下隐藏)
	 */
	public static Animation createPullAnimation(int duration, boolean hide, boolean top) {
		// The offset is in multiples of the view's own height: -1 is one height up, 1 one height
		// down.
		float outY = top ? -1 : 1;
		// Hiding a top view moves it from 0 to -1 and showing it moves from -1 to 0; bottom views
		// use +1 in the same way.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, hide ? 0 : outY, Animation.RELATIVE_TO_SELF, hide ? outY : 0);
		animation.setDuration(duration);
		animation.setInterpolator(new AnimationInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 取消视图当前的属性动画
	 */
	public static void cancel(View view) {
		ViewPropertyAnimator.animate(view).cancel();
	}

	/**
	 * 删除视图动画：淡出并收起高度，结束后回调
	 */
	public static void animateRemove(final View view, AnimatorListenerAdapter listener) {
		// The height is read once before the animation starts, so the view must already be laid
		// out.
		final int height = view.getHeight();
		ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(260);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				ViewHelper.setAlpha(view, value);
				// A height of 200 at value 0.5 gives 100 with alpha 0.5; the view ends with height
				// 0 and alpha 0, which must be reset before the view is reused.
				view.getLayoutParams().height = (int) (height * value);
				view.requestLayout();
			}
		});
		// The listener's end callback comes after the height reaches 0.
		animator.addListener(listener);
		animator.start();
	}
}
