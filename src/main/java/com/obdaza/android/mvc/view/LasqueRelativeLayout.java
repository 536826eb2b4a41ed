/*
 * Base RelativeLayout for framework views, with the same lifecycle as LasqueLinearLayout.
 * Constructors call initView, the empty LasqueViewInterface hooks wait for overrides, and
 * onLayouted fires once after the first layout. Helpers read and write text, margins, sizes,
 * visibility and LinearLayout weight, and can defer a relayout.
 */
package com.obdaza.android.mvc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;

/**
 * 相对布局视图基类
 * <p>
 * loadView: 绑定子视图; viewDidLoad: 配置完成后调用; viewWillDestory: 释放引用; viewNeedRest: 复用前重置
 */
public class LasqueRelativeLayout extends RelativeLayout implements LasqueViewInterface
{
	public LasqueRelativeLayout(Context context)
	{
		super(context);
		// initView runs before a subclass's field initializers, so any fields it sets can be
		// overwritten afterwards.
		initView();
	}

	public LasqueRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public LasqueRelativeLayout(Context context, AttributeSet attrs, int defStyle)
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
		// onLayouted fires only on the first layout pass, when the children already have sizes.
		// Later passes return here.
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

	public String getTextViewText(TextView view)
	{
		// Returns null for a null view or null text, and otherwise the text as a String.
		return (view == null || view.getText() == null) ? null : view.getText().toString();
	}

	public void setTextViewText(TextView view, String text)
	{
		if (view != null) view.setText(text);
	}

	public RelativeLayout.LayoutParams getViewParams(View view)
	{
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	public void setMargin(View view, int left, int top, int right, int bottom)
	{
		// Requires MarginLayoutParams, which children of RelativeLayout and LinearLayout have. The
		// margins are in pixels.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		view.setLayoutParams(params);
	}

	public void setSize(View view, CameraSize size)
	{
		// The view must already have layout params, for example by having been added to a parent.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = size.width;
		params.height = size.height;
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
	 * 显示或者关闭视图 (VISIBLE / GONE)
	 */
	public void showView(View view, boolean show)
	{
		LasqueViewHelper.showView(view, show);
	}

	/**
	 * 显示或者隐藏视图，隐藏时保留位置 (VISIBLE / INVISIBLE)
	 */
	public void showViewIn(View view, boolean show)
	{
		if (view != null) view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置在线性布局中的权重
	 */
	public void setWeight(float weight)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		// Reuses existing LinearLayout params. Otherwise it starts from width 0 and MATCH_PARENT
		// height, the usual setup for a weighted child of a horizontal LinearLayout, and any
		// previous margins are dropped. Example: weight 1 next to a sibling of weight 2 gets a
		// third of the free width.
		LinearLayout.LayoutParams linearParams = params instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) params
				: new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.weight = weight;
		setLayoutParams(linearParams);
	}

	/**
	 * 在下一次消息循环中重新布局
	 */
	public void postRequestLayout()
	{
		// Posting moves requestLayout out of the current call stack, for example out of a running
		// layout pass, to a later turn of the UI thread's queue.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				requestLayout();
			}
		});
	}
}
