/*
 * Single-line field that uses its right compound drawable as a clear icon. The icon shows only
 * while the field is focused, enabled and non-empty, and a touch release over it empties the text.
 * The icon comes from the right drawable declared in the layout, or else a default resource, and
 * is toggled by swapping the right compound drawable.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elderia.android.R;

/**
 * 单行输入框：获得焦点且有内容时显示清除图标，点击图标清空内容
 */
public class LasqueTextField extends LasqueEditText
{
	public LasqueTextField(Context context)
	{
		super(context);
	}

	public LasqueTextField(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueTextField(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 清除图标
	 */
	private Drawable clearIcon;

	private OnTextFieldClickClearListener clearListener;

	@Override
	protected void initView()
	{
		super.initView();
		// Index 2 is the right drawable; it is captured before setClearIconVisible(false) removes
		// it.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) clearIcon = getResources().getDrawable(R.drawable.common_icon_edittext_clear);
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set from the
		// intrinsic size first.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	/**
	 * 显示或隐藏清除图标
	 */
	public void setClearIconVisible(boolean visible)
	{
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
	}

	public void setClearListener(OnTextFieldClickClearListener listener)
	{
		this.clearListener = listener;
	}

	private void updateClearIcon()
	{
		setClearIconVisible(isFocused() && isEnabled() && length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造过程中 clearIcon 尚未初始化
		if (clearIcon != null) updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The hit zone is the right edge covered by padding, drawable and drawable padding;
		// example: width 300 and total right padding 60 accept x > 240.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight())
		{
			// Clearing triggers onTextChanged, which hides the icon because length becomes 0.
			setText("");
			if (clearListener != null) clearListener.onTextFieldClickClear(this);
			// Returning true keeps the release from also counting as a normal click.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 点击清除图标的监听
	 */
	public interface OnTextFieldClickClearListener
	{
		void onTextFieldClickClear(LasqueTextField textField);
	}
}
