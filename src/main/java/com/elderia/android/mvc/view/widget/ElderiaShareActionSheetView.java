/*
 * Builds a share action sheet whose buttons are sized to fit a whole number of buttons per row.
 * setContext must be called before the sheet is shown, because it stores the host that supplies
 * screen size, dp conversion and animation preparation. runViewShowableAnim plays the optional
 * mask and sheet animations. This class listens to those animations and counts the ones still
 * running in pendingAnimCount, so animationListener hears once that showing or hiding has
 * finished.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.mvc.view.widget.LasqueActionSheetView;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.anim.AnimType;
import com.elderia.android.R;

/**
 * Action Sheet
 * <p>
 * 自定义ActionSheet
 */
public class ElderiaShareActionSheetView extends LasqueRelativeLayout implements
		Animation.AnimationListener {
	/**
	 * 当前视图配置ID
	 */
	public static final int layoutId = R.layout.mvc_view_widget_share_actionsheet;

	public ElderiaShareActionSheetView(Context context) {
		super(context);
	}
	public ElderiaShareActionSheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ElderiaShareActionSheetView(Context context, AttributeSet attrs,
                                        int defStyle) {
		super(context, attrs, defStyle);
	}

	public View maskBg;
	public RelativeLayout sheetWrap;
	public LinearLayout sheetTable;
	public View  sprit;
	public LinearLayout optionWrap;
	public LinearLayout shareWrap;
	public LasqueButton commentButton;
	public LinearLayout commentWrap;
	public LasqueButton cancelButton;

	private CameraHost uiContext;

	/**
	 * 子视图宽度
	 */
	public LinearLayout.LayoutParams btnParams;

	/**
	 * 一行子视图数量
	 */
	public int lineSize;

	/**
	 * 获取配置参数
	 */
	private void getConfigParams() {
		// Example: with a 1080 width and dip2px giving 120, 180, 270 and 30, lineSize is (1080 -
		// 120) / 210 = 4 by integer division.
		int fullWidth = uiContext.getScreenSize().width;
		int pad = uiContext.dip2px(40.0F);
		int btnWidth = uiContext.dip2px(60.0F);
		int btnHeight = uiContext.dip2px(90.0F);
		int split = uiContext.dip2px(10.0F);
		lineSize = (fullWidth - pad) / (btnWidth + split);
		btnParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
		// Spreads the leftover row width over the lineSize - 1 gaps between buttons; in the
		// example this is (960 - 4 * 180) / 3 = 80.
		btnParams.rightMargin = (fullWidth - pad - lineSize * btnWidth) / (lineSize - 1);
	}

	/** 设置上下文并计算配置参数 */
	public void setContext(CameraHost context)
	{
		uiContext = context;
		// btnParams and lineSize are derived from the host, so they are only valid after this
		// call.
		getConfigParams();
	}

	/**
	 * 每次视图显示或消失，完成后的回调
	 */
	public LasqueActionSheetView.LasqueActionSheetViewAnimation animationListener;


	@Override
	public void loadView() {
		super.loadView();
		maskBg = getViewById(R.id.maskBg);
		sheetWrap = (RelativeLayout) getViewById(R.id.sheetWrap);
		sheetTable = (LinearLayout) getViewById(R.id.sheetTable);
		sprit = (View) getViewById(R.id.sprit);

		optionWrap = (LinearLayout) getViewById(R.id.optionWrap);
		shareWrap = (LinearLayout) getViewById(R.id.shareWrap);

		commentButton = (LasqueButton) getViewById(R.id.commentButton);
		commentWrap = (LinearLayout) getViewById(R.id.commentWrap);
		cancelButton = (LasqueButton) getViewById(R.id.cancelButton);
		// The cancel button is made visible each time the view is loaded.
		showView(cancelButton, true);
	}

	/**
	 * 正在执行的动画计数
	 */
	private int pendingAnimCount;
	/**
	 * 是否显示
	 */
	private boolean showing;

	@Override
	public void onAnimationEnd(Animation animation) {
		// The counter falls on each finish and rises in onAnimationStart, so the callback fires
		// only when no listened animation is still pending.
		pendingAnimCount--;
		if (pendingAnimCount <= 0 && animationListener != null) {
			animationListener.onAnimationEnd(showing);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		pendingAnimCount++;
	}

	/**
	 * Action Sheet 各部分动画
	 *
	 */
	private AnimType maskAnim;
	private AnimType sheetAnim;

	/**
	 * 执行相应的动画，如果没有ANIM设置，则直接执行回调
	 */
	public void runViewShowableAnim(boolean isShow) {
		showing = isShow;
		if (maskAnim == null && sheetAnim == null) {
			// With no animations configured, the end is reported at once, so the listener still
			// hears of the change in visibility.
			onAnimationEnd(null);
		} else {
			if (sheetAnim != null) {
				sheetWrap.clearAnimation();
				Animation sheetAni = sheetAnim.getAnim(isShow);
				sheetAni = uiContext.prepareAnimation(sheetAni);
				// When both animations run, only the sheet animation reports to this listener, so
				// completion is tied to the sheet alone.
				sheetAni.setAnimationListener(this);
				sheetWrap.startAnimation(sheetAni);
			}
			if (maskAnim != null) {
				maskBg.clearAnimation();
				Animation maskAni = maskAnim.getAnim(isShow);
				maskAni = uiContext.prepareAnimation(maskAni);
				maskAni.setFillEnabled(true);
				// Fill-after keeps the mask in its final animated state, such as faded out, after
				// the animation ends.
				maskAni.setFillAfter(true);
				if (sheetAnim == null) {
					// The mask reports completion only when it is the sole animation.
					maskAni.setAnimationListener(this);
				}
				maskBg.startAnimation(maskAni);
			}
		}
	}

	/**
	 * 设置Action Sheet 各部分动画
	 * @param maskAnim 遮罩动画
	 * @param sheetAnim 主要部分动画
	 */
	public void setAnimType(AnimType maskAnim, AnimType sheetAnim) {
		this.maskAnim = maskAnim;
		this.sheetAnim = sheetAnim;
	}
}
