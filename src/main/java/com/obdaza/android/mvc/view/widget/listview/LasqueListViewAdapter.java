/*
 * Base list adapter that inflates a cell from one layout id, or reuses it, resets it for each
 * position, lets the subclass bind it, and then hands it its model. Subclasses supply getCount,
 * getItem and bindViewData.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;

@SuppressWarnings("unused")
public abstract class LasqueListViewAdapter<T, V extends View & LasqueListCellViewInterface<T>> extends BaseAdapter {
	protected CameraHost context;
	
	public LasqueListViewAdapter(CameraHost context, int layoutId){
		this.context = context;
		this.cellLayoutId = layoutId;
	}

	private int cellLayoutId;

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Order matters: create or reuse, bind, then setModel with getItem's result, so setModel
		// runs after bindViewData.
		V view = createViewFromResource(this.context, position, convertView, parent, cellLayoutId);
		bindViewData(position, view,parent);
		view.setModel(getItem(position));
		return view;
	}

	public abstract void bindViewData(int position, V convertView, ViewGroup parent);

	@Override
	public abstract T getItem(int position);

	/**
	 * 通过布局Id，创建或复用视图，并调用 viewNeedRest()
	 * 
	 * @param context
	 *            安卓上下文
	 * @param postion
	 *            当前绑定Item的Index
	 * @param convertView
	 *            复用对象
	 * @param parent
	 *            当前Item的父类视图
	 * @param layoutId
	 *            布局Id
	 * @return 新的布局视图
	 */
	public static <H extends View & LasqueViewInterface> H createViewFromResource(CameraHost context, int postion,
																				  View convertView, ViewGroup parent, int layoutId) {
		// Returns null without a host or with layout id 0.
		if (context == null || layoutId == 0) {
			return null;
		}
		if (convertView == null) {
			convertView = context.inflate(layoutId, parent);
		}
		// Re-tagged with the current position on every call, so a recycled cell never keeps the
		// old row's index; viewNeedRest then clears its previous state.
		convertView.setTag(Integer.valueOf(postion));
		((LasqueViewInterface) convertView).viewNeedRest();
		return (H) convertView;
	}
}
