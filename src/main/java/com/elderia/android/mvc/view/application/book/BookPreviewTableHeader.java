/*
 * Header for the book preview that shows a Book's visibility label and image count. setModel only
 * stores the book, and viewDidLoad writes the labels, so the model has to be set before the view
 * finishes loading.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class BookPreviewTableHeader extends ElderiaRelativeLayout {
	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_book_preview_table_header;

	public BookPreviewTableHeader(Context context) {
		super(context);
	}

	public BookPreviewTableHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookPreviewTableHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The book whose data fills the labels; while it is null, viewDidLoad leaves them unchanged.
	 */
	private Book model;

	/**
	 * 可见类型
	 */
	private TextView visiableTypeLabel;

	/**
	 * 图片数量
	 */
	private TextView numberOfPhotosLabel;

	/**
	 * 视图初始化
	 */
	@Override
	public void loadView() {
		super.loadView();

		visiableTypeLabel = (TextView) this
				.getViewById(R.id.visiableTypeText);
		numberOfPhotosLabel = (TextView) this.getViewById(R.id.numberOfPhotosText);
	}

	/**
	 * 设置关联数据
	 * 
	 * @param model
	 */
	public void setModel(Book model) {
		this.model = model;
	}

	@Override
	public void viewDidLoad() {
		if (model != null) {
			// This header takes the permission type's text label directly and gets the count from
			// countImages, where the detail header uses a resource id and picNum.
			visiableTypeLabel.setText(model.getViewPermType().getLabel());
			numberOfPhotosLabel.setText(model.countImages() + "图");
		}
	}
}
