/*
 * A LinkMovementMethod that handles only down and up itself. It maps the touch point to a text
 * offset, and if a ClickableSpan covers that offset it selects the span on down and clicks it on
 * up. In that case it also flags a LasqueTouchTextView as link-touched and consumes the event. Any
 * other touch goes to Touch.onTouchEvent for scrolling.
 */
package com.obdaza.android.util.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** 链接触摸处理 */
public final class LinkTouchMovement extends LinkMovementMethod
{
	private static LinkTouchMovement instance;

	public LinkTouchMovement()
	{
		super();
	}

	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards.
	 */
	public static LinkTouchMovement getInstance()
	{
		if (instance == null)
		{
			instance = new LinkTouchMovement();
		}
		return instance;
	}

	@Override
	public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
	{

		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates by removing padding and adding
			// scroll. For example, a touch at x=50 with 10 px left padding and scrollX 30 gives
			// layout x=70.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A zero-width query returns every span touching the offset; only the first is used.
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0)
			{

				if (action == MotionEvent.ACTION_UP)
				{
					link[0].onClick(widget);
				}
				else if (action == MotionEvent.ACTION_DOWN)
				{
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}

				if (widget instanceof LasqueTouchTextView)
				{
					((LasqueTouchTextView) widget).setLinkTouched(true);
				}

				return true;
			}

			// No link here, so any link selection is cleared and Touch may scroll. Returning false
			// lets the view's own press handling continue.
			Selection.removeSelection(buffer);
			Touch.onTouchEvent(widget, buffer, event);
			return false;
		}

		// Move, cancel and other actions are only scrolled by Touch.
		return Touch.onTouchEvent(widget, buffer, event);
	}
}
