/*
 * A view that can be clicked and focused. Its shown state is kept in the field show and applied
 * through LasqueViewHelper.showView. showViewWithAnim fades the view in or out over 260 ms, and a
 * listener at the end of the fade hides the view only if the last requested state was hidden. The
 * lifecycle callbacks do nothing.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.anim.AnimationListenerAdapter;

/**
 * LasqueMaskView
 * <p>
 * Mask view
 * 
 * 
 */
public class LasqueMaskView extends View implements LasqueViewInterface{
	public LasqueMaskView(Context context)
	{
		super(context);
		initView();
	}
	public LasqueMaskView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	public LasqueMaskView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Initialize view settings
	 */
	protected void initView()
	{		
		// Because the view is clickable and focusable, touches that land on the mask are consumed
		// by it.
		setClickable(true);
		setFocusable(true);
	}
	
	@Override
	public void loadView()
	{
	}

	@Override
	public void viewDidLoad()
	{
	}

	@Override
	public void viewWillDestory()
	{
	}

	@Override
	public void viewNeedRest()
	{
	}

	boolean show = true;
	/**
	 * Check if the mask is shown
	 * @return
	 */
	public boolean isShow() {
		return show;
	}
	
	/**
	 * Sets the shown status
	 * @param show
	 */
	public void showView(boolean show)
	{
		this.show = show;
		LasqueViewHelper.showView(this, show);
	}
	
	/**
	 * Shows view with animation
	 * @param show
	 */
	public void showViewWithAnim(boolean show)
	{
		// The view is made shown first even when the request is to hide, so the fade-out plays on
		// a visible view. The field is then set to the requested state, which the end listener
		// reads.
		this.showView(true);
		this.show = show;
		float fromAlpha = show ? 0.0f : 1.0f;
		// toAlpha mirrors fromAlpha, so showing fades from 0 to 1 and hiding fades from 1 to 0.
		float toAlpha = 1.0f - fromAlpha;
		clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(260);
		animation.setInterpolator(new AnimationInterpolator());
		animation.setAnimationListener(animationListener);
		startAnimation(animation);
	}
	
	/**
	 * Animation listener
	 */
	private Animation.AnimationListener animationListener = new AnimationListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// The field is read when the fade ends, so a showViewWithAnim(true) call made during a
			// fade-out stops the view from being hidden.
			if (!LasqueMaskView.this.show) LasqueMaskView.this.showView(false);
		}
	};
}
