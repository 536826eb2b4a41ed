/*
 * List of StoryStats rows drawn with StoryMonthlyCountCellView cells. initView registers the cell
 * layout before the parent initialises.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.StoryStats;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class StoryMonthlyCountTableView extends ElderiaListServiceView<StoryStats, StoryMonthlyCountCellView> {

	public StoryMonthlyCountTableView(Context context) {
		super(context);
	}

	public StoryMonthlyCountTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryMonthlyCountTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		setCellLayoutId(R.layout.mvc_view_application_book_story_monthly_count_cell_view);
		super.initView();
	}
	
	/**
	 * Empty: rows show only their own StoryStats.
	 */
	@Override
	public void listViewItemBind(int index, StoryMonthlyCountCellView view, ViewGroup parent) {
		
	}

	/**
	 * Only defers to the parent, so adapter setup is the same as in ElderiaListServiceView.
	 */
	@Override
	protected void preSetAdapter(BaseAdapter adapter) {
		super.preSetAdapter(adapter);
	}
	
}
