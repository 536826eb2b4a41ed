/*
 * Shows a book's creation time, visibility type and photo count in a header view. setBook only
 * stores the book, and setView writes it to the labels; viewDidLoad calls setView after the
 * superclass finishes loading. So the book has to be set before loading, or setView called again
 * later to refresh the text.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class BookDetailTableHeaher extends ElderiaRelativeLayout {
	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_story_book_detail_table_header;

	public BookDetailTableHeaher(Context context) {
		super(context);
	}

	public BookDetailTableHeaher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookDetailTableHeaher(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 时间
	 */
	private TextView timeLabel;

	/**
	 * 可见类型
	 */
	private TextView visibleTypeLabel;

	/**
	 * 图片数量
	 */
	private TextView photoCountLabel;

	/**
	 * 图集
	 */
	private Book book;

	/**
	 * 视图初始化
	 */
	@Override
	public void loadView() {
		super.loadView();

		timeLabel = (TextView) this.getViewById(R.id.bookTimeLabel);
		visibleTypeLabel = (TextView) this
				.getViewById(R.id.bookVisiableTypeLabel);
		photoCountLabel = (TextView) this.getViewById(R.id.numberOfPhotosLabel);
	}

	/**
	 * 设置关联数据
	 * 
	 * @param book
	 */
	public void setBook(Book book) {
		// Only the reference is stored; the labels change on the next setView.
		this.book = book;
	}

	/**
	 * 设置视图
	 */
	public void setView() {
		timeLabel.setText(context.formatTime(book.created));
		// The permission type supplies a string resource id here, not literal text.
		visibleTypeLabel.setText(book.getViewPermType().getLabelResId());
		// The count is shown as the number followed by the 图 suffix, so 12 becomes "12图".
		photoCountLabel.setText(book.picNum + "图");
	}

	@Override
	public void viewDidLoad() {
		super.viewDidLoad();
		setView();
	}

}
