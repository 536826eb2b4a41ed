package com.obdaza.android.mvc.view.widget.listview;

import com.obdaza.android.mvc.view.LasqueViewInterface;

/**
 * 基本的Cell UI接口
 * 
 * @param <T> Cell model
 */
public interface LasqueListCellViewInterface<T> extends LasqueViewInterface {
	
	/**
	 * 设置UI关联Model
	 * 
	 * @param model 
	 */
	public void setModel(T model);

}
