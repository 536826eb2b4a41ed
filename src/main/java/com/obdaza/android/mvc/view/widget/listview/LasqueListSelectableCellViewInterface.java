package com.obdaza.android.mvc.view.widget.listview;

/**
 * 可选中的Cell接口
 * 
 * @param <T>
 */
public interface LasqueListSelectableCellViewInterface<T> extends LasqueListCellViewInterface<T> {
	
	/**
	 * 当Cell被选中时调用
	 */
	public void onCellSelected(int position);
	
	/**
	 * 当Cell被反选中时调用
	 */
	public void onCellDeselected();
}
