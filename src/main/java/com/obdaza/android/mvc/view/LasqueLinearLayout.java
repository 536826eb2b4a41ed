/*
 * Base LinearLayout for framework views. Each constructor calls initView, the empty
 * LasqueViewInterface hooks wait to be overridden, and onLayouted fires once after the first
 * layout. Small helpers read children, resources and layout params.
 */
package com.obdaza.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;

/**
 * 线性布局视图基类（与 LasqueRelativeLayout 相同的视图生命周期）
 */
public class LasqueLinearLayout extends LinearLayout implements LasqueViewInterface
{
	public LasqueLinearLayout(Context context)
	{
		super(context);
		// initView runs inside this constructor, before a subclass's field initializers, so any
		// fields it sets can be overwritten afterwards.
		initView();
	}

	public LasqueLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public LasqueLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 框架上下文
	 */
	protected CameraHost context;

	/**
	 * 是否已完成第一次布局
	 */
	private boolean layouted;

	/**
	 * 初始化（非UI设置）
	 */
	protected void initView()
	{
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

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// onLayouted runs once, after super has positioned the children so their sizes are known.
		// The flag is never reset.
		if (layouted) return;
		layouted = true;
		onLayouted();
	}

	/**
	 * 第一次布局完成
	 */
	protected void onLayouted()
	{
	}

	public boolean isLayouted()
	{
		return layouted;
	}

	/**
	 * 获取子视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id)
	{
		return (T) findViewById(id);
	}

	public String getResString(int id)
	{
		return getResources().getString(id);
	}

	public LinearLayout.LayoutParams getViewParams(View view)
	{
		// The cast throws ClassCastException unless the view sits in a LinearLayout.
		return (LinearLayout.LayoutParams) view.getLayoutParams();
	}

	public void setSize(View view, CameraSize size)
	{
		setSubViewSize(view, size.width, size.height);
	}

	public void setSubViewSize(View view, int width, int height)
	{
		// Writes into the view's existing params, so the view must already have them, for example
		// by having been added to a parent. setLayoutParams then requests a new layout.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * 显示或者关闭自身
	 */
	public void showView(boolean show)
	{
		LasqueViewHelper.showView(this, show);
	}

	/**
	 * 显示或者隐藏视图，隐藏时保留位置 (VISIBLE / INVISIBLE)
	 */
	public void showViewIn(View view, boolean show)
	{
		// Unlike showView, this ignores a null view and keeps the view's space when hiding it.
		if (view != null) view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
