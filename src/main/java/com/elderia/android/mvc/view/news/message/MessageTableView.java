/*
 * A list of NotificationMessage items whose rows are MessageCellView instances built from the
 * message cell layout.
 */
package com.elderia.android.mvc.view.news.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.NotificationMessage;
import com.elderia.android.mvc.view.ElderiaListServiceView;

/**
 * MessageTableView
 */
public class MessageTableView extends ElderiaListServiceView<NotificationMessage, MessageCellView> {

	public MessageTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageTableView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Set before super.initView() so the cell layout is already in place when the base
		// initialization runs; it is the same layout as MessageCellView.layoutId.
		setCellLayoutId(R.layout.mvc_view_news_message_cell_view);
		super.initView();
	}

	@Override
	public void listViewItemBind(final int position, final MessageCellView view, final ViewGroup parent) {

	}

}
