/*
 * Horizontal list built on TwoWayView that pulls its rows from a model list through an inner
 * adapter and forwards item clicks to a weakly held delegate. A caller sets the host with
 * setContext, the cell layout with setCellLayoutId and the data with setModelList, then
 * viewDidLoad builds the adapter from the first two, runs the preSetAdapter hook and installs it.
 * The adapter asks this view for count and items on every call and hands binding to the abstract
 * listViewItemBind. After the list changes, reloadData must be called to refresh the rows.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.obdaza.android.mvc.view.LasqueViewInterface;
import com.obdaza.android.util.CameraHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

/**
 * 横向列表
 * 
 * @param <T> Cell model
 * @param <V> Cell view
 */
public abstract class LasqueHorizontalListView<T, V extends View & LasqueListCellViewInterface<T>> 
extends TwoWayView
implements AdapterView.OnItemClickListener, LasqueViewInterface {

	public LasqueHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs from the constructor, so in a subclass override the subclass's own field
		// initializers have not run yet.
		initView();
	}
	
	/**
	 * 初始化赋值
	 */
	protected void initView() {}
	
	/**
	 * 上下文
	 */
	protected CameraHost context;
	
	/**
	 * Item点击代理
	 */
	protected WeakReference<LasqueListView.OnListViewItemClickDelegate<T, V>> itemClickDelegate;
	
	/**
	 * 设置Item点击代理
	 * 
	 * @param delegate
	 */
	public void setItemClickDelegate(LasqueListView.OnListViewItemClickDelegate<T, V> delegate) {
		// A null delegate also detaches this view as the click listener, so onItemClick stops
		// firing.
		if (delegate == null) {
			itemClickDelegate = null;
			setOnItemClickListener(null);
		} else {
			// The delegate is held weakly: if the caller keeps no other reference, it can be
			// collected, and clicks are then silently ignored.
			itemClickDelegate = new WeakReference<LasqueListView.OnListViewItemClickDelegate<T, V>>(delegate);
			setOnItemClickListener(this);
		}
	}
	
	/**
	 * 获取Item点击代理
	 * 
	 * @return
	 */
	public LasqueListView.OnListViewItemClickDelegate<T, V> getItemClickDelegate() {
		return (itemClickDelegate == null) ? null : itemClickDelegate.get();
	}

	/**
	 * 创建Adapter对象 (子类可重写此方法自定义Adapter)
	 * 
	 * @return BaseAdapter
	 */
	protected BaseAdapter buildAdapter() {
		// Reads context and cellLayoutId at call time, so both must be set before viewDidLoad.
		return new ListViewAdapter(context, cellLayoutId);
	}
	
	/**
	 * Adapter所需cell布局代码
	 */
	protected int cellLayoutId;
	
	/**
	 * 设置列表cell布局Id (如果buildAdapter已被重写, 这里可设为0)
	 * 
	 * @param cellLayoutId Layout的Id
	 */
	public void setCellLayoutId(int cellLayoutId) {
		this.cellLayoutId = cellLayoutId;
	}
	
	/**
	 * 设置UI上下文
	 * 
	 * @param context
	 */
	public void setContext(CameraHost context) {
		this.context = context;
	}
	
	/**
	 * 列表Adapter
	 */
	private BaseAdapter adapter;
	
	/**
	 * 列表数据
	 */
	protected ArrayList<T> modeList;
	
	/**
	 * 设置列表所需数据
	 */
	public void setModelList(ArrayList<T> modeList) {
		this.modeList = modeList;
	}
	
	/**
	 * 列表item的数据总量
	 * 
	 * @return int
	 */
	public int listViewItemCount() {
		return (modeList == null) ? 0 : modeList.size();
	}
	
	/**
	 * 设置其需要显示的数据
	 * 
	 * @param index:当前序号
	 * @return T
	 */
	public T listViewItem(int index) {
		// A missing list or an index past the end yields null, which onItemClick treats as nothing
		// to report.
		if (modeList == null || index >= modeList.size()) return null;
		return modeList.get(index);
	}
	
	/**
	 * 获取指定位置的View
	 * 
	 * @param position
	 * @return View
	 */
	public View getViewAt(int position) {
		if (position == INVALID_POSITION ||
				position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
			return null;
		}
		// Children exist only for visible rows, so the child index is offset from the first
		// visible position; e.g. first visible 5 and position 7 give child 2.
		final int childIndex = position - getFirstVisiblePosition();
		return getChildAt(childIndex);
	}
	
	/**
	 * 获取指定位置的View
	 * 
	 * @param position
	 * @return V extends View
	 */
	@SuppressWarnings("unchecked")
	public V listViewAt(int position) {
		// The cast is not checked at runtime because V is erased.
		return (V)getViewAt(position);
	}
	
	/**
	 * 列表Cell内容设定
	 * 
	 * @param index:当前序号
	 * @param view:当前View
	 * @param parent:父容器
	 */
	public abstract void listViewItemBind(int index, V view, ViewGroup parent);

	/**
	 * 列表Adapter
	 */
	public class ListViewAdapter extends LasqueListViewAdapter<T, V> {
		
		/**
		 * 初始化
		 * @param context 上下文
		 */
		public ListViewAdapter(CameraHost context, int cellLayoutId) {
			super(context, cellLayoutId);
		}

		@Override
		public int getCount() {
			// This is an inner class, so each call reads the outer view's current list rather than
			// a copy.
			return LasqueHorizontalListView.this.listViewItemCount();
		}

		@Override
		public T getItem(int position) {
			return LasqueHorizontalListView.this.listViewItem(position);
		}

		@Override
		public void bindViewData(int position, V cell, ViewGroup parent) {
			if (cell == null) return;
			LasqueHorizontalListView.this.listViewItemBind(position, cell, parent);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only a BaseAdapter is remembered, since reloadData needs notifyDataSetChanged; any other
		// adapter leaves reloadData doing nothing.
		if (adapter instanceof BaseAdapter) {
			this.adapter = (BaseAdapter)adapter;
		} else {
			this.adapter = null;
		}
		super.setAdapter(adapter);
	}
	
	/**
	 * 加载完毕 (仅调用一次)
	 */
	@Override
	public void viewDidLoad() {
		BaseAdapter listViewAdapter = buildAdapter();
		// The hook sees the adapter before it is attached to the view.
		preSetAdapter(listViewAdapter);
		setAdapter(listViewAdapter);
	}
	
	/**
	 * 设置Adapter之前调用
	 * 
	 * @param adapter
	 */
	protected void preSetAdapter(BaseAdapter adapter) {}
	
	@Override
	public void loadView() {}

    @Override
    public void viewWillDestory() {}

	@Override
	public void viewNeedRest() {}
	
	/**
	 * 重新加载数据
	 */
	public void reloadData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		T model = listViewItem(position);
		// Clicks are dropped when the position has no model or no delegate is set.
		if (model == null || itemClickDelegate == null) return;
		LasqueListView.OnListViewItemClickDelegate delegate = itemClickDelegate.get();
		if (delegate == null) return;
		delegate.onListViewItemClick(model, view);
	}
}
