/*
 * Empty-state view for the news list; taps on its info label, inherited from EmptyView, are
 * reported to a delegate.
 */
package com.elderia.android.mvc.view.news.newsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.mvc.view.common.EmptyView;

/**
 * NewsEmptyView
 */
public class NewsEmptyView extends EmptyView implements View.OnClickListener {
	public static final int layoutId = R.layout.mvc_view_news_empty_view;
	
	private NewsEmptyViewDelegate delegate;

	public NewsEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsEmptyView(Context context) {
		super(context);
	}

	@Override
	public void loadView() {
		super.loadView();
		// Taps on the info label are the only clicks this view forwards.
		infoLabel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(LasqueViewHelper.isFastDoubleClick())
			return;
		// A tap with no delegate set, or after viewWillDestory, is ignored apart from the
		// double-click check.
		if(delegate != null)
			delegate.onNewsEmptyViewClick();
	}
	
	/** 设置代理 */
	public void setDelegate(NewsEmptyViewDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void viewWillDestory() {
		// Dropped on destroy so the view no longer calls into its owner.
		delegate = null;
		super.viewWillDestory();
	}

	/** 新闻列表空页面 代理 */
	public static interface NewsEmptyViewDelegate {
		/** 点击事件 */
		public void onNewsEmptyViewClick();
	}
}
