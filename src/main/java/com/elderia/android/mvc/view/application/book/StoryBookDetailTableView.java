/*
 * Sectioned list that shows BookItem sections, each with a BookDetailSectionHeader and its
 * BookImage rows drawn in StoryBookDetailCellView cells. initView registers both the row layout
 * and the header layout before the parent initialises. Both bind hooks are empty, so rows and
 * headers show only what their own models carry.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;

public class StoryBookDetailTableView extends ElderiaListGroupServiceView<BookImage, StoryBookDetailCellView, BookItem, BookDetailSectionHeader> {

	public StoryBookDetailTableView(Context context) {
		super(context);
	}

	public StoryBookDetailTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryBookDetailTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		setCellLayoutId(R.layout.mvc_view_application_story_book_detail_cell_view, R.layout.mvc_view_application_story_book_detail_section_header);
		super.initView();
	}
	
	/**
	 * Empty: rows get no position-dependent state.
	 */
	@Override
	public void listViewItemBind(int index, StoryBookDetailCellView view, ViewGroup parent) {
		
	}
	
	
	/**
	 * Empty: section headers get no position-dependent state either.
	 */
	@Override
	public void listHeadViewItemBind(int index, BookDetailSectionHeader view, ViewGroup parent) {
		
	}
}
