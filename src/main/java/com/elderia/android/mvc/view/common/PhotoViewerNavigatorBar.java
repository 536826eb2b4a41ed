/*
 * A top bar for a photo viewer with a title and optional back and more buttons. loadView finds
 * both buttons and hides them, and setActionListener then shows each button only when its listener
 * is non-null. Clicks pass a fast-double-click check before reaching the matching listener.
 * pullWithAnim slides the bar in or out and records the hidden state, and viewWillDestory drops
 * both listener references.
 */
package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.anim.AnimationHelper;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 照片浏览器条
 * PhotoViewerNavigatorBar
 */
public class PhotoViewerNavigatorBar extends ElderiaRelativeLayout implements View.OnClickListener {
	public static final int layoutId = R.layout.common_photo_viewer_navigator_bar;
	public interface PhotoViewerNavigatorBarBackListener{
		void onPhotoViewerSelectBack();
	}
	
	public interface PhotoViewerNavigatorBarMoreListener{
		void onPhotoViewerSelectMore();
	}
	private LasqueButton backButton;
	private LasqueButton moreButton;
	private PhotoViewerNavigatorBarBackListener backListener;
	private PhotoViewerNavigatorBarMoreListener moreListener;
	private TextView titleLabel;
	private View titleView;
	/**
	 * Set by pullWithAnim before its animation starts, so it holds the requested state even while
	 * the animation is still running.
	 */
	private boolean hidden;
	public boolean isHidden() {
		return hidden;
	}

	public void setActionListener(PhotoViewerNavigatorBarBackListener backListener,
			PhotoViewerNavigatorBarMoreListener moreListener){
		this.backListener = backListener;
		// Each button is shown only when its listener is set, because onClick calls the listener
		// without a null check.
		showView(backButton, backListener != null);
		this.moreListener = moreListener;
		showView(moreButton, moreListener != null);
	}
	
	@Override
	public void viewWillDestory() {
		super.viewWillDestory();
		backListener = null;
		moreListener = null;
	}

	public void setTitle(String title){
		titleLabel.setText(title);
	}
	
	public void setTitle(int resId){
		titleLabel.setText(resId);
	}
	
	public void pullWithAnim(boolean isHide){
		hidden = isHide;
		// Clearing first cancels any pull still running, so a quick hide followed by a show starts
		// from the newest request.
		clearAnimation();
		startAnimation(AnimationHelper.createPullAnimation(240, isHide, true));
	}

	public PhotoViewerNavigatorBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PhotoViewerNavigatorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoViewerNavigatorBar(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		backButton = (LasqueButton) getViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		showView(backButton, false);
		
		moreButton = (LasqueButton) getViewById(R.id.moreButton);
		moreButton.setOnClickListener(this);
		showView(moreButton, false);
		
		titleLabel = (TextView) getViewById(R.id.titleView);
		// titleView starts as the layout's own label, so the first setTitleView call removes that
		// label, while setTitle still writes to titleLabel.
		titleView = titleLabel;
	}

	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId()) {
			case R.id.backButton:
				backListener.onPhotoViewerSelectBack();
				break;
			case R.id.moreButton:
				moreListener.onPhotoViewerSelectMore();
				break;
		}
	}

	/**
	 * 设置标题View
	 * @param v
	 */
	public void setTitleView(View v) {
		if(titleView != null)
			removeView(titleView);
		titleView = v;
		// Index 0 makes the new title view the first child, so it is drawn beneath the buttons
		// added by the layout.
		addView(titleView, 0);
	}
}
