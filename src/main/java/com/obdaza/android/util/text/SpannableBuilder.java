/*
 * A SpannableStringBuilder whose appendWithSpans appends text, covers exactly that appended range
 * with each given span, and returns the builder for chaining.
 */
package com.obdaza.android.util.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** 链式创建Span */
public final class SpannableBuilder extends SpannableStringBuilder
{

	public SpannableBuilder()
	{
		super();
	}

	public SpannableBuilder(CharSequence text)
	{
		super(text);
	}

	public final SpannableBuilder appendWithSpans(CharSequence text, Object... spans)
	{
		// Null text appends nothing and attaches no spans.
		if (text == null) return this;
		int start = this.length();
		this.append(text);
		int end = this.length();
		if (spans == null || spans.length == 0) return this;
		for (Object span : spans)
		{
			// Exclusive on both ends, so text appended later does not extend these spans. For
			// example, appending "cd" to "ab" spans 2 to 4.
			this.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}
}
