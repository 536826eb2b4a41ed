/*
 * List of BookItem rows drawn with SelectedStoryCellView cells. initView registers the cell layout
 * before the parent's initView runs. Item binding adds nothing beyond the cell's own bindModel, so
 * each row depends only on its BookItem.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.mvc.view.ElderiaListView;

public class SelectedStoryTableView extends ElderiaListView<BookItem, SelectedStoryCellView> {

	public SelectedStoryTableView(Context context) {
		super(context);
	}

	public SelectedStoryTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectedStoryTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
        this.setCellLayoutId(R.layout.mvc_view_application_book_selected_story_cell_view);
		super.initView();
	}
	
	/**
	 * Left empty: no position-dependent state is applied to the cell.
	 */
	@Override
	public void listViewItemBind(int index, SelectedStoryCellView view, ViewGroup parent) {
		
	}
}
