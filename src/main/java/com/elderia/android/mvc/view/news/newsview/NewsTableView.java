/*
 * News feed list whose rows are NewsCellView instances. It keeps one delegate and hands it to each
 * row as the row is bound, and it sets a 10 dp top height before the base view finishes loading.
 */
package com.elderia.android.mvc.view.news.newsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Feed;
import com.elderia.android.mvc.view.ElderiaListServiceView;

/**
 * NewsTableView
 */
public class NewsTableView extends ElderiaListServiceView<Feed, NewsCellView> {
	private NewsCellView.NewsCellViewDelegate delegate;
	
	public NewsTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NewsTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsTableView(Context context) {
		super(context);
	}
	
	@Override
	protected void initView() {
		setCellLayoutId(R.layout.mvc_view_news_newsview_news_cell_view);
		super.initView();
	}
	
	@Override
	public void viewDidLoad() {
		setTopDpHeight(10);
		super.viewDidLoad();
	}
	
	@Override
	public void listViewItemBind(final int position, final NewsCellView view, final ViewGroup parent) {
		view.setDelegate(delegate);
	}
	
	/** 设置点击代理 */
	public void setDelegate(NewsCellView.NewsCellViewDelegate delegate) {
		// Only rows bound after this call get the new delegate; rows already bound keep the
		// previous one until they are bound again.
		this.delegate = delegate;
	}
}
