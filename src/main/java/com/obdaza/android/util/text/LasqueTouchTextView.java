/*
 * A TextView that tracks its own press. On down it swaps in a touch background colour and
 * schedules a LongPressTask for 600 ms later; when the press ends it restores the saved
 * background. The longPressed flag marks the current press as finished, so cancelPress acts once
 * and at most one delegate callback (touch-up or long-press) fires per press. When
 * LinkTouchMovement is the movement method, it sets linkTouched from inside super.onTouchEvent
 * whenever a ClickableSpan is hit, and that skips the press handling for link taps.
 */
package com.obdaza.android.util.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/** 长按TextView */
public class LasqueTouchTextView extends TextView
{
	public static interface TouchTextViewDelegate
	{
		public void onTextViewLongPress(LasqueTouchTextView view);
		public void onTextViewTouchUp(LasqueTouchTextView view);
	}

	public int index;

	public LasqueTouchTextView(Context context)
	{
		super(context);
	}

	public LasqueTouchTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueTouchTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private boolean linkTouched;

	public void setLinkTouched(boolean linkTouched)
	{
		this.linkTouched = linkTouched;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Reset before calling super, so the flag reflects only whether LinkTouchMovement, which
		// super calls, hit a link in this event.
		this.linkTouched = false;
		
		boolean result = super.onTouchEvent(event);
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (!this.linkTouched) {
				this.longPressed = false;
				this.savedBackground = this.getBackground();
				// Integer.MAX_VALUE is the sentinel for "no touch colour set", and in that case
				// the background is left as is.
				if (this.touchBackgroundColor != Integer.MAX_VALUE) {
					this.setBackgroundColor(this.touchBackgroundColor);
				}
				if (this.getDelegate() != null) {
					// The long-press timer is scheduled only when a delegate exists.
					this.handler.postDelayed(this.longPressRunnable, 600L);
				}
			} else {
				// The press hit a link, so it is treated as already finished: the later up event
				// fires no onTextViewTouchUp.
				this.longPressed = true;
			}
			break;
		// getAction is not masked, so cancel and any multi-touch pointer actions land here and end
		// the press. MOVE is left alone, so the press survives sliding.
		default:
			this.cancelPress();
			break;
		case MotionEvent.ACTION_UP:
			// Skipped if the long press already fired or a link was hit.
			if (!this.longPressed) {
				this.cancelPress();
				TouchTextViewDelegate delegate = this.getDelegate();
				if (delegate != null) {
					delegate.onTextViewTouchUp(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		
		return result;
	}

	@Override
	@TargetApi(16)
    public void setBackground(Drawable background) {
		super.setBackground(background);
    }

	/**
	 * Package-private so LongPressTask can read it; true means the current press is over.
	 */
	boolean longPressed;

	private int touchBackgroundColor = Integer.MAX_VALUE;
	/**
	 * Created with no looper argument, so it uses the looper of the thread that constructs the
	 * view.
	 */
	private Handler handler = new Handler();
	private Runnable longPressRunnable = new LongPressTask(this);
	/**
	 * Weak, so the view does not keep its delegate alive; getDelegate returns null once the
	 * delegate has been collected.
	 */
	private WeakReference<TouchTextViewDelegate> delegate;
	private Drawable savedBackground;

	public int getTouchBackgoundColor()
	{
		return this.touchBackgroundColor;
	}

	/**
	 * 设置按下时的背景色
	 * 
	 * @param color
	 */
	public void setTouchBackgoundColor(int color)
	{
		this.touchBackgroundColor = color;
	}

	/**
	 * Guarded by longPressed, so repeated calls after the first do nothing. Clears the pending
	 * timer and restores the background saved on down, using setBackgroundDrawable below API 16.
	 */
	final void cancelPress()
	{
		if (!this.longPressed)
		{
			this.longPressed = true;
			this.handler.removeCallbacks(this.longPressRunnable);
			if (Build.VERSION.SDK_INT >= 16) {
				this.setBackground(this.savedBackground);
			} else {
				this.setBackgroundDrawable(this.savedBackground);
			}
		}
	}

	public TouchTextViewDelegate getDelegate()
	{
		return this.delegate == null ? null : delegate.get();
	}

	public void setDelegate(TouchTextViewDelegate delegate)
	{
		if (delegate == null)
		{
			this.delegate = null;
		}
		else
		{
			this.delegate = new WeakReference<TouchTextViewDelegate>(delegate);
		}
	}

	@Override
	public boolean hasFocusable()
	{
		// Always reports no focusable content, even when a movement method has made the text
		// focusable.
		return false;
	}
}
