/*
 * Button that attaches a TouchColorFilter when a click listener is set and drops it when the
 * listener is cleared. index is a public tag the action sheet uses to identify the tapped row.
 */
package com.obdaza.android.mvc.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obdaza.android.util.task.TouchColorFilter;

/**
 * 按钮：设置点击监听后，按下时变色
 */
public class LasqueButton extends Button
{
	public LasqueButton(Context context)
	{
		super(context);
	}

	public LasqueButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 所属列表索引
	 */
	public int index;

	private TouchColorFilter colorChangeListener;

	@Override
	public void setEnabled(boolean enabled)
	{
		// Acts only on a real change, and before super so isEnabled still returns the old value.
		if (colorChangeListener != null && this.isEnabled() != enabled)
		{
			colorChangeListener.setPressedFilter(this, enabled);
		}
		super.setEnabled(enabled);
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		if (l != null)
		{
			// Attached once, so setting a new listener does not stack filters.
			if (colorChangeListener == null) colorChangeListener = TouchColorFilter.attach(this);
		}
		else
		{
			colorChangeListener = null;
			// Clearing the listener also removes the view's touch listener and the filter
			// reference.
			this.setOnTouchListener(null);
		}
		super.setOnClickListener(l);
	}
}
