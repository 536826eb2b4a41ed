/*
 * A progress bar that fades in or out over 240 ms and is its own animation listener. It becomes
 * visible when an animation starts and goes GONE when one ends, but only if the last request was
 * to hide.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;

/**
 * The progress bar
 * 
 * 
 */
public class LasqueProgressBar extends ProgressBar implements Animation.AnimationListener, LasqueViewInterface {
	public CameraHost context;
	/**
	 * Initial settings for view
	 */
	protected void initView()
	{
		// Progress values are measured against a range of 0 to 100.
		this.setMax(100);
	}
	public LasqueProgressBar(Context context)
	{
		super(context);
		initView();
	}
	public LasqueProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	public LasqueProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	@Override
	public void loadView()
	{
	}

	@Override
	public void viewDidLoad() {

	}

	@Override
	public void viewWillDestory() {

	}

	@Override
	public void viewNeedRest()
	{
	}
	
	/**
	 * Displays view with animation
	 * @param show
	 */
	public void showWithAnim(boolean show)
	{
		// The flag is stored before the animation starts, so onAnimationEnd acts on the latest
		// request.
		this.shown = show;
		float fromAlpha = show ? 0.0f : 1.0f;
		float toAlpha = show ? 1.0f : 0.0f;
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(240);
		animation.setAnimationListener(this);
		startAnimation(animation);
	}
	
	/**
	 * Whether the bar stays visible after the animation
	 */
	private boolean shown;
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if(!this.shown) this.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Becoming visible at the start lets a fade-in play on a bar that an earlier fade-out left
		// GONE.
		this.setVisibility(View.VISIBLE);
	}
}
