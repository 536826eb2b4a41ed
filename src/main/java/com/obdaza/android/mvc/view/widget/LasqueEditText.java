/*
 * EditText that handles its own editor actions and forwards the IME action or Enter to a single
 * submit listener. It also offers trimmed-text helpers and a shake animation to signal bad input.
 * Each constructor calls initView, which subclasses override for setup.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.obdaza.android.util.CameraHost;

import org.apache.commons.lang.StringUtils;

/**
 * 输入框：输入法确定/回车时通知提交监听
 */
public class LasqueEditText extends EditText implements TextView.OnEditorActionListener
{
	public LasqueEditText(Context context)
	{
		super(context);
		// Each constructor ends in initView, so subclass setup runs however the view is created.
		initView();
	}

	public LasqueEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public LasqueEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 框架上下文
	 */
	protected CameraHost context;

	/**
	 * 提交监听
	 */
	private OnLasqueEditTextSubmitListener submitListener;

	/**
	 * 初始化
	 */
	protected void initView()
	{
		// Registers itself; another setOnEditorActionListener call would replace it and stop
		// submit callbacks.
		setOnEditorActionListener(this);
	}

	/**
	 * 获取输入的文本（去除首尾空白），没有输入时返回null
	 */
	public String getInputText()
	{
		// Example: "  ab " gives "ab", and blank or whitespace-only text gives null.
		return StringUtils.trimToNull(getTextOrEmpty());
	}

	/**
	 * 获取文本，没有时返回空字符串
	 */
	public String getTextOrEmpty()
	{
		return getText() == null ? "" : getText().toString();
	}

	/**
	 * 左右晃动，提示输入有误
	 */
	public void setShakeAnimation()
	{
		// Moves between 0 and 10 px on the x axis; CycleInterpolator(5) repeats the swing five
		// times within 500 ms, about 100 ms per swing.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(500);
		startAnimation(shake);
	}

	public void setSubmitListener(OnLasqueEditTextSubmitListener listener)
	{
		this.submitListener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// 回车键只在按下时提交一次
		if (submitListener == null || (event != null && event.getAction() != KeyEvent.ACTION_DOWN)) return false;
		// The listener's result is returned to the framework, which decides whether default IME
		// handling follows.
		return submitListener.onLasqueEditTextSubmit(this);
	}

	/**
	 * 提交监听
	 */
	public interface OnLasqueEditTextSubmitListener
	{
		/**
		 * 输入法确定或回车
		 * 
		 * @return true: 已处理，保持输入状态; false: 交由系统默认处理（如关闭键盘）
		 */
		boolean onLasqueEditTextSubmit(LasqueEditText view);
	}
}
