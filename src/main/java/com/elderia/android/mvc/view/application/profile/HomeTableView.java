/*
 * Story list view whose rows are HomeCellView cells, with an optional header view placed above the
 * rows. Each bound cell receives the shared delegate set through setCellDelegate. A header reload
 * also resets the header, which for a HomeHeaderView runs its reloadData again. The header is also
 * told to tear down when the list is destroyed.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.ElderiaListServiceView;

/**
 * 个人首页故事列表视图
 */
public class HomeTableView extends ElderiaListServiceView<Story, HomeCellView>{
	
	public HomeTableView(Context p_context) {
		super(p_context);
	}
	
	public HomeTableView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public HomeTableView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private HomeCellView.HomeCellViewDelegate cellDelegate;
	private LasqueViewInterface homeHeader;
	
	/**
	 * Runs for every row bound, so a cell reused for another story still carries the delegate that
	 * is current at bind time, or null if none was set.
	 */
	@Override
	public void listViewItemBind(int p_index, HomeCellView p_view, ViewGroup p_parent) {
		p_view.setDelegate(cellDelegate);
	}
	
	@Override
	public void reloadData(boolean isHeader) {
		super.reloadData(isHeader);
		// Only a header reload (isHeader true) resets the header, and only after the list's own
		// reload has run.
		if(isHeader && homeHeader != null) homeHeader.viewNeedRest();
	}
	
	public void setCellDelegate(HomeCellView.HomeCellViewDelegate cellDelegate) {
		this.cellDelegate = cellDelegate;
	}
	
	/**
	 * 设置列表头部视图
	 * @param homeHeader
	 */
	public <T extends View & LasqueViewInterface> void setHomeHeader(T homeHeader) {
		this.homeHeader = homeHeader;
        if(homeHeader != null) this.addInTopHolderView(homeHeader);
	}
	
	@Override
	public void viewWillDestory() {
		super.viewWillDestory();
		
		// The header is destroyed after the list's own teardown.
		if(this.homeHeader != null) homeHeader.viewWillDestory();
	}
}
