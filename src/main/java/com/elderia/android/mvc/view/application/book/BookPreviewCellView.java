/*
 * Displays one BookImage as a thumbnail cell in a list. loadView caches the thumb widget, and
 * bindModel loads the image given by the model's imageId when a model is bound. viewNeedRest
 * clears the thumb before the superclass reset, so a reused cell drops its previous image.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * @Description: 书信息视图
 */
public class BookPreviewCellView extends ElderiaListCellViewRelativeLayout<BookImage> {
	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_book_preview_cell_view;

	public BookPreviewCellView(Context context) {
		super(context);
	}

	public BookPreviewCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookPreviewCellView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 照片
	 */
	private ElderiaThumb photoThumb;

	/*****************************************************
	 * 视图初始化
	 *****************************************************/

	@Override
	public void loadView() {
		super.loadView();

		photoThumb = (ElderiaThumb) this.getViewById(R.id.photo);
	}

	/*****************************************************
	 * Model Delegate
	 *****************************************************/

	@Override
	protected void bindModel() {
		// With no model, the thumb is left as the last reset left it.
		if (model != null) {
			photoThumb.setImageUrlThumb(model.imageId);
		}
	}

	/*****************************************************
	 * View Management
	 *****************************************************/

	@Override
	public void viewNeedRest() {
		// The thumb's own state is cleared first, then the superclass state, in that order.
		this.photoThumb.viewNeedRest();
		super.viewNeedRest();
	}
}
