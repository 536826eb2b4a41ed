/*
 * An Intent subclass whose constructors pass straight to the matching Intent constructors, adding
 * no state.
 */
package com.obdaza.android.mvc.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 界面跳转意图
 */
public class LasqueIntent extends Intent {

	public LasqueIntent(String action) {
		super(action);
	}

	public LasqueIntent(String action, Uri uri) {
		super(action, uri);
	}

	public LasqueIntent(Context context, Class<?> cls) {
		super(context, cls);
	}
}
