/*
 * Empty-state view for the timeline that turns a tap anywhere on it into a camera request to its
 * delegate. The click listener is attached in loadView. The delegate is dropped in
 * viewWillDestory, so the view stops calling back after teardown.
 */
package com.elderia.android.mvc.view.story.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.mvc.view.common.EmptyView;

/**
 * 时间线空页面，点击后拍照
 */
public class TimelineEmptyView extends EmptyView implements View.OnClickListener {
	public static final int layoutId = R.layout.mvc_view_story_timeline_empty_view;

	private TimelineEmptyViewDelegate delegate;

	public TimelineEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimelineEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimelineEmptyView(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored, so the camera is not requested twice.
		if (LasqueViewHelper.isFastDoubleClick())
			return;
		// Taps that arrive before setDelegate are simply dropped.
		if (delegate != null)
			delegate.onEmptyViewClikeCamera();
	}

	/** 设置代理 */
	public void setDelegate(TimelineEmptyViewDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void viewWillDestory() {
		delegate = null;
		super.viewWillDestory();
	}

	/** 时间线空页面 代理 */
	public static interface TimelineEmptyViewDelegate {
		/** 点击拍照 */
		public void onEmptyViewClikeCamera();
	}
}
