/*
 * A ClickableSpan that draws its text in one fixed colour. When clicked, it splits its URI into a
 * path and a parsed query map and hands all three to a weakly held listener.
 */
package com.obdaza.android.util.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/** URI链接点击 */
public final class UriClickableSpan extends ClickableSpan
{
	/**
	 * Weak, so a span sitting in some text does not keep its listener alive.
	 */
	private WeakReference<UriSpanListener> listenerRef;
	private URI uri;
	private int color;

	public static interface UriSpanListener
	{
		public void onUriSpanClicked(URI uri, String path, Map<String, String> paramMap);
	}

	public UriClickableSpan(String uri, UriSpanListener listener, int color)
	{
		this.color = color;

		if (listener == null)
		{
			this.listenerRef = null;
		}
		else
		{
			this.listenerRef = new WeakReference<UriSpanListener>(listener);
		}

		if (uri != null)
		{
			// URI.create throws IllegalArgumentException on a malformed string. A null string
			// leaves uri null, and clicks then do nothing.
			this.uri = URI.create(uri);
		}
	}

	@Override
	public final void onClick(View widget)
	{
		UriSpanListener listener = this.listenerRef == null ? null : this.listenerRef.get();
		// Clicks are dropped once the listener has been collected.
		if (listener == null || this.uri == null) return;
		String path = this.uri.getPath();
		HashMap<String, String> params = StringEncoder.parseQuery(this.uri.getQuery());
		listener.onUriSpanClicked(this.uri, path, params);
	}

	@Override
	public final void updateDrawState(TextPaint ds)
	{
		// Only the colour is set and super is not called, so the default link underline is not
		// applied.
		ds.setColor(this.color);
	}
}
