/*
 * Flat list of Skin entries rendered with BookTemplateCell. initView registers the cell layout
 * ahead of the superclass setup. The per-item bind callback does nothing, so each cell fills
 * itself from its bound Skin.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.Skin;
import com.elderia.android.mvc.view.ElderiaListServiceView;

/**
 * 书布局视图
 */
public class BookTemplateTableView extends
		ElderiaListServiceView<Skin, BookTemplateCell> {

	public BookTemplateTableView(Context context) {
		super(context);
	}

	public BookTemplateTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookTemplateTableView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/*****************************************************
	 * 视图初始化
	 *****************************************************/

	@Override
	protected void initView() {
		// This is set before super.initView so the layout id is in place when the superclass
		// initialises the list.
		setCellLayoutId(BookTemplateCell.layoutId);
		super.initView();
	}

	/*****************************************************
	 * ListView Delegate
	 *****************************************************/
	@Override
	public void listViewItemBind(int position, BookTemplateCell cell,
			ViewGroup parent) {
	}
}
