/*
 * Grouped list that mixes data cells and section header rows in one sequence, asking subclasses
 * for each row's type, item, header item and binding through abstract methods. buildAdapter wires
 * these into ListGroupViewAdapter, whose type 0 rows use the cell layout and other types the
 * header layout. An optional LasqueListSlider can be attached: a touch on it maps a section index
 * to a list position through indexOfHeaders and scrolls there, and each reloadData(boolean)
 * refreshes its titles from listHeaders. Layouts are set with the two-argument setCellLayoutId,
 * because the one-argument setter and setModelList do nothing here.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.CameraHost;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

/**
 * 带分组列表
 * 
 * @param <T> Cell model
 * @param <V> Cell view
 * @param <M> Header model
 * @param <N> Header view
 */
public abstract class LasqueListGroupView<T, V extends View & LasqueListCellViewInterface<T>, M, N extends View & LasqueListGroupHeaderViewInterface<M>> 
extends LasqueListView<T, V>
implements LasqueListSlider.LasqueListSliderDelegate {

	public LasqueListGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LasqueListGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LasqueListGroupView(Context context) {
		super(context);
	}
	
	private LasqueListSlider slider;
	
	/**
	 * 索引路径
	 */
	public static class IndexPath {
		public int section;
		
		public int row;
		
		public boolean isHeader;
		
		public IndexPath() {
			
		}
		
		/**
		 * A row of -1 marks the section's header rather than a data row.
		 */
		public IndexPath(int section, int row) {
			this.section = section;
			this.row = row;
			if (this.row == -1) this.isHeader = true;
		}
	}
	
	/**
	 * 获取列表的全部头(分组)
	 * <p>
	 * 存在head和slider情况下需要重写该方法，否则slider无法使用
	 * 
	 * @return
	 */
	public ArrayList<String> listHeaders() {
		// The default logs a warning and returns null, which makes the slider hide itself.
		L.w("you need overwrite public ArrayList<String> listHeaders() in %s", getClass());
		return null;
	}
	
	/**
	 * 通过列表分组序号获取其在列表中的位置
	 * 
	 * @param section
	 * @return int
	 */
	public int indexOfHeaders(int section) {
		// The default -1 makes onListSliderTouch ignore every slider touch.
		L.w("you need overwrite public int indexOfHeaders(int groupIndex) in %s", getClass());
		return -1;
	}

	/**
	 * 获取指定位置的View
	 * 
	 * @param position
	 * @return V extends View
	 */
	@Override
	@SuppressWarnings("unchecked")
	public V listViewAt(int position) {
		View view = getViewAt(position);
		// Returns null when the row at that position is a header or is otherwise not a cell view.
		if (view == null || ! (view instanceof LasqueListCellViewInterface<?>)) return null;
		return (V)view;
	}
	
	/**
	 * 获取指定位置的分组头View
	 * 
	 * @param position
	 * @return N
	 */
	@SuppressWarnings("unchecked")
	public N listHeaderViewAt(int position) {
		View view = getViewAt(position);
		if (view == null || !(view instanceof LasqueListGroupHeaderViewInterface<?>)) return null;
		return (N)view;
	}

	/**
	 * 列表item的数据总量
	 * 
	 * @return int
	 */
	@Override
	public abstract int listViewItemCount();

	/**
	 * 列表中Cell的类型
	 * 
	 * @param index:当前序号
	 * @return int
	 */
	public abstract int listGroupViewType(int index);

	/**
	 * 设置其需要显示的数据
	 * 
	 * @param index:当前序号
	 * @return T
	 */
	@Override
	public abstract T listViewItem(int index);
	
	/**
	 * 设置其需要显示的数据
	 * 
	 * @param index:当前序号
	 * @return M
	 */
	public abstract M listHeaderViewItem(int index);

	/**
	 * 列表分组头内容设定
	 * 
	 * @param index:当前序号
	 * @param view:当前View
	 * @param parent:父容器
	 */
	public abstract void listHeadViewItemBind(int index, N view, ViewGroup parent);
	
	/**
	 * 列表Adapter
	 */
	public class ListGroupViewAdapter 
	extends LasqueListGroupViewAdapter<T, V, M, N> {
		
		public ListGroupViewAdapter(CameraHost context, int cellLayoutId, int headerLayoutId) {
			super(context, cellLayoutId, headerLayoutId);
		}

		@Override
		public int getCount() {
			return LasqueListGroupView.this.listViewItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			final int type = LasqueListGroupView.this.listGroupViewType(position);
			// Types at or beyond the adapter's type count of 2 become 0, so an unexpected type
			// such as 5 is drawn as a cell.
			return (type >= getViewTypeCount()) ? 0 : type;
		}

		@Override
		public T getItem(int position) {
			return LasqueListGroupView.this.listViewItem(position);
		}

		@Override
		public M getHeaderItem(int position) {
			return LasqueListGroupView.this.listHeaderViewItem(position);
		}

		@Override
		public void bindViewData(int position, V cell, ViewGroup parent) {
			if (cell == null) return;
			LasqueListGroupView.this.listViewItemBind(position, cell, parent);
		}

		@Override
		public void bindHeaderViewData(int index, N header, ViewGroup parent) {
			if (header == null) return;
			LasqueListGroupView.this.listHeadViewItemBind(index, header, parent);
		}
	}

	@Override
	protected BaseAdapter buildAdapter() {
		// Reads both layout ids at call time, so setCellLayoutId(int, int) must come before the
		// adapter is built.
		return new ListGroupViewAdapter(context, cellLayoutId, headerLayoutId);
	}
	
	@Override
	@Deprecated
	public void setModelList(ArrayList<T> modeList) {}
	
	/**
	 * 头布局Id
	 */
	private int headerLayoutId;
	
	/**
	 * 设置列表cell布局Id
	 * 
	 * @deprecated 作废，请使用{@link #setCellLayoutId(int, int)}
	 */
	@Override
	@Deprecated
	public void setCellLayoutId(int cellLayoutId) {}
	
	/**
	 * 设置列表cell及header布局Id (如果buildAdapter已被重写, 这里可设为0)
	 * 
	 * @param cellLayoutId cell布局Id
	 * @param headerLayoutId header布局Id
	 */
	public void setCellLayoutId(int cellLayoutId, int headerLayoutId) {
		// Calls the parent's setter directly, bypassing the override above that does nothing, to
		// store the cell layout id.
		super.setCellLayoutId(cellLayoutId);
		this.headerLayoutId = headerLayoutId;
	}

	@Override
	public int viewInCellTop(int index, View view) {
		int height = 0;
		if (view != null) {
			View cellcView = listViewAt(index);
			if (cellcView != null) {
				// Gives the distance from the cell's top to the given view's top in window
				// coordinates, e.g. 420 - 300 = 120; it stays 0 if either view is missing.
				height = LasqueViewHelper.locationInWindowTop(view) - LasqueViewHelper.locationInWindowTop(cellcView);
			}
		}
		return height;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the list's own header views to get the data index; e.g. one header view and
		// position 3 give index 2. Only type 0 rows pass on, so group headers are not clickable.
		int type = listGroupViewType(position - this.getHeaderViewsCount());
		if (type == 0) super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onListSliderTouch(int index) {
		int position = indexOfHeaders(index);
		if (position < 0) return; 
		// Adds the header views back because setSelection counts them; e.g. a section starting at
		// 10 with one header view selects position 11.
		setSelection(position + getHeaderViewsCount());
	}
	
	/**
	 * 设置列表滚动条 (默认没有滚动条)
	 * 
	 * @param slider
	 */
	public void setSlider(LasqueListSlider slider) {
		this.slider = slider;
		if (this.slider != null) {
			this.slider.setDelegate(this);
		}
	}
	
	@Override
	public void reloadData(boolean animated) {
		super.reloadData(animated);
		// Titles are rebuilt after every reload so the slider matches the current sections.
		if (slider != null) slider.setListHeader(listHeaders());
	}
	
	@Override
	public void viewWillDestory() {
		// Clears the slider's link back to this list before teardown.
		if (slider != null) slider.setDelegate(null);
		super.viewWillDestory();
	}
}
