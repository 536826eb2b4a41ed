/*
 * List of Story rows in which each row is marked checked when its story is in a selection list
 * supplied by the caller. setSelectedStories has to be called before any row is bound, because
 * listViewItemBind reads that list on every bind. The list reference is kept as given, so the
 * caller's later changes show up when rows are bound again.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.StoryList;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class StoryMonthlyTableView extends ElderiaListServiceView<Story, StoryMonthlyCellView> {
	
	public StoryMonthlyTableView(Context context) {
		super(context);
	}
	
	public StoryMonthlyTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StoryMonthlyTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private StoryList selectedStories;

	@Override
	protected void initView() {
		setCellLayoutId(R.layout.mvc_view_application_book_story_monthly_cell_view);
		super.initView();
	}
	
	/**
	 * Only defers to the parent's adapter setup.
	 */
	@Override
	protected void preSetAdapter(BaseAdapter adapter) {
		super.preSetAdapter(adapter);
	}
	
	@Override
	public void listViewItemBind(int index, StoryMonthlyCellView view, ViewGroup parent) {
		Story story = listViewItem(index);
		// The state is set on every bind, so a recycled cell shows the current story's selection
		// rather than the previous one's; membership is decided by StoryList.contains.
		view.setChecked(selectedStories.contains(story));
	}

	public void setSelectedStories(StoryList selectedStories) {
		this.selectedStories = selectedStories;
	}
	
}
