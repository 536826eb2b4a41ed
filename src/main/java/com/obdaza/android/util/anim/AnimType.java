package com.obdaza.android.util.anim;

import android.view.animation.Animation;

/**
 * 转场动画类型
 * <p>
 * 每个类型对应一对动画资源：进入动画与退出动画
 */
public interface AnimType {
	/**
	 * 获取动画资源ID
	 * 
	 * @param out true: 退出(隐藏)动画; false: 进入(显示)动画
	 */
	int getResId(boolean out);

	/**
	 * 获取动画
	 * 
	 * @param out true: 退出(隐藏)动画; false: 进入(显示)动画
	 */
	Animation getAnim(boolean out);

	/**
	 * 类型名称，用于在Intent中传递动画类型
	 */
	String name();
}
