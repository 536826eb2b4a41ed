/*
 * A LasqueEditText subclass with pass-through constructors only, adding no behaviour of its own.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LasqueTextarea extends LasqueEditText {
	public LasqueTextarea(Context context)
	{
		super(context);
	}

	public LasqueTextarea(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LasqueTextarea(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
