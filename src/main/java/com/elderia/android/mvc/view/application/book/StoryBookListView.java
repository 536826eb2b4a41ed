/*
 * List of Book rows drawn with StoryBookListCell cells. initView registers the cell layout before
 * the parent initialises, and rows carry no state beyond their Book.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class StoryBookListView extends ElderiaListServiceView<Book, StoryBookListCell> {

	public StoryBookListView(Context context) {
		super(context);
	}

	public StoryBookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryBookListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
        this.setCellLayoutId(R.layout.mvc_view_application_story_book_list_cell);
		super.initView();
	}
	
	/**
	 * Empty: each row shows only its own Book.
	 */
	@Override
	public void listViewItemBind(int index, StoryBookListCell view, ViewGroup parent) {
		
	}
	
}
