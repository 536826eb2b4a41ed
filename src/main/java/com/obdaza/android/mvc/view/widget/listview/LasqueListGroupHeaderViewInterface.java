package com.obdaza.android.mvc.view.widget.listview;

import com.obdaza.android.mvc.view.LasqueViewInterface;

/**
 * 列表分组头UI接口
 * 
 * @param <T> Header model
 */
public interface LasqueListGroupHeaderViewInterface<T> extends LasqueViewInterface {
	
	/**
	 * 设置UI关联Model
	 * 
	 * @param model 
	 */
	public void setModel(T model);
	
}
