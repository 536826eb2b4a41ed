/*
 * Adds a progress mask to the thumb: a mask layout with a bar whose width follows the load
 * progress as a fraction of this view's width. The mask starts hidden after loading.
 * setHasProgress shows or hides it, and hiddenMask removes it either at once or with a fade.
 * viewNeedRest empties the bar and hides the mask before resetting the image.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.elderia.android.R;

/**
 * 带进度罩的远程图片视图
 */
public class ElderiaThumbPhoto extends ElderiaThumb {

	public ElderiaThumbPhoto(Context context) {
		super(context);
	}

	public ElderiaThumbPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 当前视图配置ID */
	public static final int layoutId = R.layout.mvc_view_thumb_photo;

	/** 进度罩 */
	RelativeLayout maskLayout;
	/** 进度条 */
	private View progressBar;


	private void setProgressBarWidth(int width) {
		ViewGroup.LayoutParams params = progressBar.getLayoutParams();
		params.width = width;
		// The layout params are set again so the new width is applied to the bar.
		progressBar.setLayoutParams(params);
	}

	private boolean progressShown;

	/**
	 * 有没有进度
	 * @return
     */
	public boolean hasProgress() {
		return progressShown;
	}

	public ElderiaThumbPhoto(Context context, AttributeSet attrs,
							int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 隐藏进度罩
	 * @param isImmed 为true时以渐隐动画隐藏，否则立即隐藏
	 */
	public void hiddenMask(boolean isImmed) {
		if (!isImmed) {
			showView(maskLayout, false);
		} else {
			// The outer instance is captured so the anonymous listener can hide the mask when the
			// fade ends.
			final ElderiaThumbPhoto _this = this;
			maskLayout.clearAnimation();
			// The mask fades from fully opaque to transparent over 268 ms and is hidden only once
			// the fade completes.
			Animation show = new AlphaAnimation(1, 0);
			show.setInterpolator(new AnimationInterpolator());
			show.setDuration(268);
			show.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					_this.showView(maskLayout, false);
				}
			});
			maskLayout.startAnimation(show);
		}
	}

	@Override
	public void loadView() {
		super.loadView();
		maskLayout = (RelativeLayout) getViewById(R.id.mask);
		progressBar = (View) getViewById(R.id.progressBar);
		// The mask starts hidden until setHasProgress(true).
		showView(maskLayout, false);
	}

	/**
	 * 设置显示进度条
	 * @param hasProgress
     */
	public void setHasProgress(boolean hasProgress) {
		progressShown = hasProgress;
		showView(maskLayout, hasProgress);
	}

	/**
	 * 设置进度
	 * @param progress 0~~1
	 */
	public void setProgress(double progress) {
		// The fraction is scaled by this view's current width and rounded; a width of 200 with
		// progress 0.375 gives a 75 pixel bar.
		setProgressBarWidth((int) Math.round(getWidth() * progress));
	}

	@Override
	public void viewNeedRest() {
		// The bar is cleared and the mask hidden before the base reset.
		setProgressBarWidth(0);
		showView(maskLayout, false);
		super.viewNeedRest();
	}
}
