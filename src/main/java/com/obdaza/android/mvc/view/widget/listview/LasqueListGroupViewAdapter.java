package com.obdaza.android.mvc.view.widget.listview;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.util.CameraHost;

/**
 * 分组列表Adapter
 * 
 * @param <T> Cell model
 * @param <V> Cell view
 * @param <M> Header model
 * @param <N> Header view
 */
public abstract class LasqueListGroupViewAdapter<T, V extends View & LasqueListCellViewInterface<T>, M, N extends View & LasqueListGroupHeaderViewInterface<M>> 
extends LasqueListViewAdapter<T, V> {
	
	/**
	 * 头布局Id
	 */
	private int headerLayoutId;

	/**
	 * 初始化
	 * 
	 * @param context 上下文
	 * @param cellLayoutId Cell布局Id
	 * @param headerLayoutId 头布局Id
	 */
	public LasqueListGroupViewAdapter(CameraHost context, int cellLayoutId, int headerLayoutId) {
		super(context, cellLayoutId);
		this.headerLayoutId = headerLayoutId;
	}

	/**
	 * item的类型总量
	 * 
	 * @return int
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Item的类型
	 * 
	 * @return int (0 cell 其他 section)
	 */
	@Override
	public abstract int getItemViewType(int position);

	/**
	 * 绑定headerCell数据
	 * 
	 * @param index 索引
	 * @param cell 头部cell
	 * @param parent cell的父容器
	 */
	public abstract void bindHeaderViewData(int index, N cell, ViewGroup parent);

	/**
	 * 获取当前header Model
	 * 
	 * @param index 索引
	 * @return M Header Model
	 */
	public abstract M getHeaderItem(int index);

	/**
	 * 返回可显示的item内容
	 * 
	 * @param position 索引
	 * @param convertView 复用View
	 * @param parent 视图容器
	 * 
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return super.getView(position, convertView, parent);
		}
		// 类型不是0的则用分组header的模板
		View view = createViewFromResource(
				context, position, convertView, parent, headerLayoutId);

		@SuppressWarnings("unchecked")
		N header = (N) view;
		bindHeaderViewData(position, header, parent);
		header.setModel(getHeaderItem(position));
		return view;
	}
}
