/*
 * Holds the sheet's mask and button list, runs optional show or hide animations on them, and
 * reports which direction finished to animationListener. Only the button list's animation carries
 * a listener, while the mask animates alongside unobserved. Without a button-list animation, the
 * callback fires synchronously inside runViewShowableAnim.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.anim.AnimType;
import com.elderia.android.R;

/**
 * Action Sheet 视图：遮罩和按钮列表
 */
public class LasqueActionSheetView extends LasqueRelativeLayout implements Animation.AnimationListener
{
	/**
	 * 当前视图配置ID
	 */
	public static final int layoutId = R.layout.mvc_view_widget_actionsheet;

	public LasqueActionSheetView(Context context)
	{
		super(context);
	}

	public LasqueActionSheetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueActionSheetView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/** 遮罩 */
	public View maskBg;

	/** 按钮列表 */
	public LinearLayout sheetTable;

	/**
	 * 每次视图显示或消失，完成后的回调
	 */
	public LasqueActionSheetViewAnimation animationListener;

	private AnimType maskAnim;
	private AnimType sheetAnim;

	/**
	 * 当前动画类型
	 */
	private boolean showed;

	@Override
	public void loadView()
	{
		super.loadView();
		// Both fields stay null until loadView runs, so the animation methods need a loaded view.
		maskBg = getViewById(R.id.maskBg);
		sheetTable = getViewById(R.id.sheetTable);
	}

	/**
	 * 设置各部分动画
	 * 
	 * @param maskAnim
	 *            遮罩动画
	 * @param sheetAnim
	 *            按钮列表动画
	 */
	public void setAnimType(AnimType maskAnim, AnimType sheetAnim)
	{
		this.maskAnim = maskAnim;
		this.sheetAnim = sheetAnim;
	}

	/**
	 * 执行显示或隐藏动画，如果没有动画设置，则直接执行回调
	 * 
	 * @param showed
	 *            true: 隐藏当前显示的视图; false: 显示视图
	 */
	public void runViewShowableAnim(boolean showed)
	{
		// Stored so onAnimationEnd can report which direction completed.
		this.showed = showed;
		if (maskAnim != null)
		{
			Animation anim = maskAnim.getAnim(showed);
			// fillAfter keeps the final frame, so a hidden mask stays hidden until the window is
			// removed.
			anim.setFillAfter(true);
			maskBg.startAnimation(anim);
		}
		if (sheetAnim == null)
		{
			// Called directly with a null animation; for the action sheet this ends the show or
			// hide at once.
			onAnimationEnd(null);
			return;
		}
		Animation anim = sheetAnim.getAnim(showed);
		anim.setFillAfter(true);
		// Only this animation reports completion, so its duration sets when the listener fires.
		anim.setAnimationListener(this);
		sheetTable.startAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// If the listener has been cleared, the end is silently dropped.
		if (animationListener != null) animationListener.onAnimationEnd(showed);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	/**
	 * 动画完成回调
	 */
	public interface LasqueActionSheetViewAnimation
	{
		/**
		 * @param showed
		 *            true: 隐藏动画完成; false: 显示动画完成
		 */
		void onAnimationEnd(boolean showed);
	}
}
