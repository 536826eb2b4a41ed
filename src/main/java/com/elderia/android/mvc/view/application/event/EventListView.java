/*
 * List of shared items whose cells are EventListCellView; it only chooses the cell layout and adds
 * nothing per item when a cell is bound.
 */
package com.elderia.android.mvc.view.application.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.ShareInfo;
import com.elderia.android.mvc.view.ElderiaListServiceView;

/**
 * 活动列表
 *
 */
public class EventListView extends ElderiaListServiceView<ShareInfo, EventListCellView> {

	public EventListView(Context context) {
		super(context);
	}

	public EventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 视图初始化
	 */
	@Override
	protected void initView() {
		// Set before super.initView so the parent's setup already sees the cell layout.
		setCellLayoutId(EventListCellView.layoutId);
		super.initView();
	}

	@Override
	public void listViewItemBind(int position, EventListCellView cell, ViewGroup ViewGroup) {
	}

}
