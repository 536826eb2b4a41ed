/*
 * Runs 600 ms after a press begins on a LasqueTouchTextView. If that press has not already ended,
 * it ends it, which restores the background and blocks the touch-up callback, and then calls the
 * delegate's onTextViewLongPress.
 */
package com.obdaza.android.util.text;

final class LongPressTask implements Runnable
{
	final LasqueTouchTextView view;

	LongPressTask(LasqueTouchTextView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		if (!this.view.longPressed)
		{
			this.view.cancelPress();
			LasqueTouchTextView.TouchTextViewDelegate delegate = this.view.getDelegate();
			if (delegate != null)
			{
				delegate.onTextViewLongPress(this.view);
			}
		}
	}
}
