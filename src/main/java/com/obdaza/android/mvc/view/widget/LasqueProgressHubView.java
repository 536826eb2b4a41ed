/*
 * The layout of the progress hud. loadView looks up the title text and the content layout, and
 * setTitle and runViewShowableAnim depend on both. runViewShowableAnim scales and fades the
 * content around its centre over 260 ms. When a hide animation ends, the delegate's
 * onDismissAnimEnded is called once and the delegate is then dropped.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.elderia.android.R;

/**
 * LasqueProgressHubView
 * <p>
 * Progress hub view
 * 
 * 
 */
public class LasqueProgressHubView extends LasqueRelativeLayout implements Animation.AnimationListener {

    /**
     * This is the same layout resource that LasqueProgressHub inflates to build the view.
     */
    public static final int layoutId = R.layout.lasque_mvc_view_widget_progress_hud;

    private LasqueProgressHubViewDelegate delegate;
	
	@Override
	public void loadView()
	{
		super.loadView();
		this.titleView = (TextView) getViewById(R.id.hubTitleView);
		this.contentLayout = (LinearLayout) getViewById(R.id.hubView);
	}
	
	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
		// With the delegate dropped, a hide animation that finishes after destruction reports
		// nothing.
		this.delegate = null;
	}
	/**
	 * Initial settings for view
	 */
	@Override
	protected void initView()
	{
    }
	
	/**
	 * Build view
	 * @param context
	 */
	public LasqueProgressHubView(Context context)
	{
		super(context);
		initView();
	}
	public LasqueProgressHubView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	public LasqueProgressHubView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Whether the view is being shown
	 */
	private boolean showing;
	/**
	 * Shows or hides view with animation
	 * 
	 * @param showing
	 */
	public void runViewShowableAnim(boolean showing) {
		// The direction is stored so that onAnimationEnd knows whether this was a hide.
		this.showing = showing;
		this.contentLayout.clearAnimation();
		// One value serves as both scale factor and alpha. Showing grows and fades in from 0 to 1,
		// and hiding shrinks and fades out from 1 to 0.
		float fromAlpha = showing ? 0 : 1;
		float toAlpha = 1 - fromAlpha;
        AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(260);
		animationSet.setInterpolator(new AnimationInterpolator());
		// Fill-after keeps the last frame, so hidden content stays at scale 0 and alpha 0 instead
		// of snapping back to full size.
		animationSet.setFillEnabled(true);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(new ScaleAnimation (fromAlpha, toAlpha, fromAlpha, toAlpha, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		animationSet.setAnimationListener(this);
		this.contentLayout.setAnimation(animationSet);
	}
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Only hide animations notify. Clearing the delegate makes the callback fire at most once
		// per setDelegate, and LasqueProgressHub responds to it by scheduling removal if it is
		// dismissing.
		if (!this.showing && delegate != null) {
			delegate.onDismissAnimEnded();
			this.delegate = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
	/**
	 * Set Title
	 * @param text
	 */
	public void setTitle(String text) {
		this.titleView.setText(text);
	}
	
	public void setTitle(int resId){
		this.titleView.setText(resId);
	}
	
	private LinearLayout contentLayout;
	private TextView titleView;
	
	public void setDelegate(LasqueProgressHubViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	public interface LasqueProgressHubViewDelegate {
		public void onDismissAnimEnded();
	}
}
