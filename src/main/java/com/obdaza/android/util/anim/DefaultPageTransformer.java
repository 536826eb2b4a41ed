/*
 * Sets each page's alpha to 1 - |position|: 0.25 gives 0.75, and any page at or beyond ±1 is fully
 * transparent.
 */
package com.obdaza.android.util.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 默认翻页效果：移出的页面淡出，移入的页面淡入
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		ViewHelper.setAlpha(page, position <= -1 || position >= 1 ? 0 : 1 - Math.abs(position));
	}
}
