/*
 * Grouped list of BookImage cells under BookItem section headers, built on
 * ElderiaListGroupServiceView. initView registers the cell and header layouts before the
 * superclass setup runs. The two bind callbacks do nothing, so cells and headers get no extra
 * per-position work here.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;

/**
 * @Description: 书视图
 */
public class BookPreviewTableView extends
		ElderiaListGroupServiceView<BookImage, BookPreviewCellView, BookItem, BookPreviewSectionHeader> {

	public BookPreviewTableView(Context context) {
		super(context);
	}

	public BookPreviewTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookPreviewTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*****************************************************
	 * 视图初始化
	 *****************************************************/

	@Override
	protected void initView() {
		// This is set before super.initView so both layout ids are in place when the superclass
		// initialisation runs.
		setCellLayoutId(BookPreviewCellView.layoutId, BookPreviewSectionHeader.layoutId);
		super.initView();
	}

	/*****************************************************
	 * ListView Delegate
	 *****************************************************/

	@Override
	public void listViewItemBind(int position, BookPreviewCellView cell, ViewGroup parent) {
		
	}

	/**
	 * Left empty like the cell callback, so headers receive no per-position adjustment in this
	 * class.
	 */
	@Override
	public void listHeadViewItemBind(int position, BookPreviewSectionHeader header, ViewGroup p) {
	
	}
}
