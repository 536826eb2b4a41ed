/*
 * Lists the app's transition animations as pairs of enter and exit animation resources, with
 * lookup by direction and loading through the shared framework context.
 */
package com.elderia.android.validation.animation;

import android.view.animation.Animation;

import com.obdaza.android.util.anim.AnimTypeInterface;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

/**
 * 应用转场动画类型
 */
public enum AnimType implements AnimTypeInterface {
	/** 淡入淡出 */
	fade(R.anim.fade_in, R.anim.fade_out),
	/** 从底部推入 */
	up(R.anim.push_y_in, R.anim.push_y_out),
	/** 向底部拉出 */
	down(R.anim.pull_y_in, R.anim.pull_y_out),
	/** 从右侧推入 */
	push(R.anim.push_in, R.anim.push_out),
	/** 向右侧拉出 */
	pop(R.anim.pull_in, R.anim.pull_out),
	/** 向右侧抛出 */
	throwRight(R.anim.throw_right_in, R.anim.throw_right_out),
	/** 子视图上下推拉 */
	upDownSub(R.anim.push_sub_y_in, R.anim.pull_sub_y_out),
	/** 放大进入 */
	zoomIn(R.anim.scale_in, R.anim.empty),
	/** 缩小退出 */
	zoomOut(R.anim.empty, R.anim.scale_out),

	;

	private final int inResId;

	private final int outResId;

	private AnimType(int inResId, int outResId) {
		this.inResId = inResId;
		this.outResId = outResId;
	}

	@Override
	public int getResId(boolean out) {
		// out selects the exit resource. zoomIn has an empty exit and zoomOut an empty enter, so
		// only one side of those transitions moves.
		return out ? outResId : inResId;
	}

	@Override
	public Animation getAnim(boolean out) {
		// Loads a new Animation from the chosen resource on each call.
		return AppContext.getFramework().loadAnimation(getResId(out));
	}
}
