/*
 * Feeds a list of models to a ListView through the inner adapter, and leaves the filling of each
 * cell to the subclass's listViewItemBind. viewDidLoad builds the adapter, adds a count footer
 * only when both a format and a footer layout id were set, and then installs the adapter. For this
 * reason the setters must run before viewDidLoad. reloadData chooses between an empty view in the
 * top holder and the footer title, based on the item count. Clicks go to a weakly held delegate
 * and may mark the cell selected until deselectCell runs; an optional fling action can take
 * touches first and cancel the pending click.
 */
package com.obdaza.android.mvc.view.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.CameraHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Simplify flow of listview dataSource and auto delegate action. 简化ListView
 * 数据加载流程，并自动代理Item点击事件（如有需求可以设置代理）。这是一个抽象类，你必须覆写{@code listViewItemBind}方法，填充数据到viewCell中。
 */
@SuppressWarnings("unused")
public abstract class LasqueListView<T, V extends View & LasqueListCellViewInterface<T>> extends
		LasqueRefreshListView implements AdapterView.OnItemClickListener,
		LasqueListViewFlingAction.LasqueListViewFlingActionDelegate {
	/** 底部加载视图 */
	protected LasqueListTotalFooterView mTotalFooterView;

	/** 底部加载标题格式 */
	protected String mTotalFooterFormater;

	/** 当前ListModel引用 */
	protected ArrayList<T> modeList;

	/** 底部加载视图Id */
	private int totalFooterViewId;

	/** Item默认布局Id */
	protected int cellLayoutId;

	/**
	 * Item默认布局Id
	 * 
	 * @param cellLayoutId
	 */
	public void setCellLayoutId(int cellLayoutId) {
		// Must be set before viewDidLoad, because buildAdapter reads it once when it creates the
		// adapter.
		this.cellLayoutId = cellLayoutId;
	}

	/**
	 * 底部加载视图Id
	 * 
	 * @param totalFooterViewId
	 */
	public void setTotalFooterViewId(int totalFooterViewId) {
		// Read only in viewDidLoad; zero leaves the footer out even when a format is set.
		this.totalFooterViewId = totalFooterViewId;
	}

	/**
	 * 设置底部加载视图文字格式(如果有必要，你可以继承该类，重写{@code setTotalFooterViewInfo}方法，自定义刷新。)
	 * 
	 * @param hideWhenLoading
	 *            未使用
	 * @param format
	 *            基于String.format格式
	 */
	public void setTotalFooterFormater(String format, boolean hideWhenLoading) {
		// The format gets the item count as its only argument in setTotalFooterViewInfo.
		mTotalFooterFormater = format;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param modeList
	 *            列表数据
	 */
	public void setModelList(ArrayList<T> modeList) {
		// Only the reference is stored, and the adapter reads count and items from this field on
		// every call. Changes to the list therefore appear at the next reload.
		this.modeList = modeList;
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		super.initView();
	}

	/**
	 * listView选项点击事件委托
	 */
	public interface OnListViewItemClickDelegate<T, V> {
		/**
		 * 选项点击
		 * 
		 * @param model
		 *            选项数据
		 * @param view
		 *            选项视图
		 */
		public void onListViewItemClick(T model, V view);
	}

	/** 当前选择的Cell */
	private LasqueListSelectableCellViewInterface<T> selectedCell;

	/** 默认选项点击事件委托的弱引用 */
	protected WeakReference<OnListViewItemClickDelegate<T, V>> itemClickDelegate;

	/**
	 * 是否禁用自动反选单元格
	 */
	private boolean disableAutoDeselectCell;

	/**
	 * 是否隐藏底部加载视图
	 */
	private boolean totalFooterHidden;

	/** 空视图 */
	private View emptyView;

	/**
	 * 是否禁用自动反选单元格
	 * 
	 * @param disableAutoDeselectCell
	 *            是否禁用
	 */
	public void setDisableAutoDeselectCell(boolean disableAutoDeselectCell) {
		this.disableAutoDeselectCell = disableAutoDeselectCell;
	}

	/**
	 * 构造一个LasqueListView
	 * 
	 * @param context
	 *            安卓上下文
	 */
	public LasqueListView(Context context) {
		super(context);
	}

	/**
	 * 构造一个LasqueListView
	 * 
	 * @param context
	 *            安卓上下文
	 * @param attrs
	 *            布局参数
	 */
	public LasqueListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造一个LasqueListView
	 * 
	 * @param context
	 *            安卓上下文
	 * @param attrs
	 *            布局参数
	 * @param defStyle
	 *            布局Style
	 */
	public LasqueListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取选项点击代理
	 * 
	 * @return 默认点击事件委托
	 */
	public OnListViewItemClickDelegate<T, V> getItemClickDelegate() {
		// Null both when no delegate was set and when the weakly held delegate has been collected.
		if (itemClickDelegate == null) {
			return null;
		}
		return itemClickDelegate.get();
	}

	/**
	 * 设置选项点击代理
	 * 
	 * @param itemClickDelegate
	 *            默认点击事件委托
	 */
	public void setItemClickDelegate(OnListViewItemClickDelegate<T, V> itemClickDelegate) {
		// A null delegate also unregisters this view as click listener. A non-null one is held
		// only weakly, so the caller must keep a strong reference or clicks stop reaching it.
		if (itemClickDelegate == null) {
			this.itemClickDelegate = null;
			setOnItemClickListener(null);
		} else {
			this.itemClickDelegate = new WeakReference<OnListViewItemClickDelegate<T, V>>(itemClickDelegate);
			setOnItemClickListener(this);
		}
	}

	/**
	 * 获取列表数据中的第n项
	 * 
	 * @param i
	 *            第n项
	 * @return 列表对象
	 */
	public T listViewItem(int i) {
		// Returns null instead of throwing when the index is out of range, and onItemClick relies
		// on this. For example, with 5 models and no header, a footer click maps to index 5 and is
		// ignored.
		if ((modeList != null) && (i >= 0) && (i < modeList.size()))
			return (T) modeList.get(i);
		return null;
	}

	/**
	 * 列表中的项目数
	 * 
	 * @return 项目数
	 */
	public int listViewItemCount() {
		return (modeList == null) ? 0 : modeList.size();
	}

	/**
	 * 只有在listView不为空的时候有效
	 * 
	 * @param postion
	 *            第n项
	 * @return 视图
	 */
	@SuppressWarnings("unchecked")
	public V listViewAt(int postion) {
		return (V) getViewAt(postion);
	}

	/**
	 * 只有在listView不为空的时候有效
	 * 
	 * @param ev
	 * @return 视图
	 */
	public V listViewAt(MotionEvent ev) {
		if (ev == null)
			return null;
		// pointToPosition turns the touch coordinates into an adapter position, or
		// INVALID_POSITION when no row lies under the point.
		return listViewAt(pointToPosition((int) ev.getX(), (int) ev.getY()));
	}

	/** 适配器 */
	public class ListViewAdapter extends LasqueListViewAdapter<T, V> {
		public ListViewAdapter(CameraHost context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void bindViewData(int position, V convertView, ViewGroup parent) {
			// A null cell means createViewFromResource had no host or layout id, so binding is
			// skipped.
			if (convertView == null)
				return;
			listViewItemBind(position, convertView, parent);
		}

		@Override
		public T getItem(int position) {
			return listViewItem(position);
		}

		@Override
		public int getCount() {
			return listViewItemCount();
		}
	}

	/**
	 * 创建适配器与底部加载视图 (需要重写{@code listViewItemBind}方法处理数据填充。)
	 */
	@Override
	public void viewDidLoad() {
		super.viewDidLoad();
		// The preSetAdapter hook sees the adapter before the footer is added and before the
		// adapter is installed.
		BaseAdapter adapter = buildAdapter();
		this.preSetAdapter(adapter);
		// The footer is created only when both a format and a layout id were set. It is added
		// before setAdapter, because older Android ListViews accept footers only before an adapter
		// is set.
		if (mTotalFooterFormater != null && totalFooterViewId != 0) {
			mTotalFooterView = (LasqueListTotalFooterView) context.inflate(totalFooterViewId, this);
			mTotalFooterView.needShowFooter(!totalFooterHidden);
			addFooterView(mTotalFooterView);
		}
		setAdapter(adapter);
	}

	/**
	 * 创建并设置适配器
	 * 
	 * @return 适配
	 */
	protected BaseAdapter buildAdapter() {
		return new ListViewAdapter(context, cellLayoutId);
	}

	/** 在设置适配器之前调用 */
	protected void preSetAdapter(BaseAdapter adapter) {
	}

	/**
	 * 设置底部加载视图
	 * 
	 * @param footerView
	 *            底部加载视图
	 * @param canLoad
	 *            是否可以加载
	 */
	protected void setTotalFooterViewInfo(LasqueListTotalFooterView footerView, boolean canLoad) {
		// Writes to the mTotalFooterView field and fills the format with the item count. For
		// example, "%d photos" with 8 models gives "8 photos".
		mTotalFooterView.setTitle(String.format(mTotalFooterFormater, listViewItemCount()));
	}

	/**
	 * 获取底部加载控件
	 * 
	 * @return 底部加载控件
	 */
	public LasqueListTotalFooterView getTotalFooterView() {
		return mTotalFooterView;
	}

	/**
	 * ListView选项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header count to get the model index. With one header, a click at position
		// 3 reads model 2.
		T item = listViewItem(position - getHeaderViewsCount());
		if (item != null && itemClickDelegate != null) {
			OnListViewItemClickDelegate<T, V> delegate = itemClickDelegate.get();

			if (delegate != null) {
				// Marking runs only when auto-deselect is enabled and the cell implements the
				// selectable interface. It receives the raw list position, headers included.
				if (!disableAutoDeselectCell && view instanceof LasqueListSelectableCellViewInterface<?>) {
					@SuppressWarnings("unchecked")
					LasqueListSelectableCellViewInterface<T> selectable = (LasqueListSelectableCellViewInterface<T>)view;
					// Remembered so that deselectCell can undo it; a cell selected earlier is not
					// deselected here.
					selectedCell = selectable;
					selectedCell.onCellSelected(position);
				}

				delegate.onListViewItemClick(item, (V) view);
			}
		}
	}

	/**
	 * 反选当前选择项
	 */
	public void deselectCell() {
		// When auto-deselect is disabled this does nothing, matching onItemClick, which then never
		// records a cell.
		if (!disableAutoDeselectCell && selectedCell != null) {
			selectedCell.onCellDeselected();
			selectedCell = null;
		}
	}

	/**
	 * 选项绑定ListModel与ListView
	 * 
	 * @param position
	 *            当前序列
	 * @param view
	 *            当前视图
	 * @param parent
	 *            组视图
	 */
	public abstract void listViewItemBind(int position, V view, ViewGroup parent);

	/**
	 * 设置为空视图
	 * 
	 * @param viewId
	 *            空布局Id
	 */
	public void setEmptyView(int viewId) {
		if (viewId == 0 || context == null)
			return;
		// Inflated into the top holder, where attendEmptyView later adds it.
		setEmptyView(context.inflate(viewId, getTopHolderView()));
	}

	/**
	 * 设置为空视图
	 * 
	 * @param emptyView
	 *            空布局
	 */
	@Override
	public void setEmptyView(View emptyView) {
		// Takes the previous empty view out of the holder first. The new one appears only when
		// reloadData finds zero items.
		removeEmptyView();
		this.emptyView = emptyView;
	}

	/**
	 * 插入空布局
	 */
	protected void attendEmptyView() {
		// Collapses any top height to 0 before inserting the empty view.
		if (getTopHeight() > 0)
			setTopHeight(0);
		addInTopHolderView(emptyView);
		if (mTotalFooterView != null) {
			// If the footer is hidden it stays hidden; otherwise its title is refreshed with
			// canLoad false.
			if (totalFooterHidden) {
				mTotalFooterView.needShowFooter(false);
			} else {
				setTotalFooterViewInfo(mTotalFooterView, false);
			}
		}
	}

	/**
	 * 移除空布局
	 */
	public void removeEmptyView() {
		// The footer is shown again only when a format exists for its title.
		if (mTotalFooterView != null && mTotalFooterFormater != null) {
			mTotalFooterView.needShowFooter(true);
			setTotalFooterViewInfo(mTotalFooterView, true);
		}
		if (emptyView != null) {
			if (getTopHeight() > 0)
				setTopHeight(getTopHeight());
			getTopHolderView().removeView(emptyView);
		}
	}

	/**
	 * 重载加载，如果是空数据，则显示空布局
	 */
	@Override
	public void reloadData(boolean animation) {
		// Runs before the superclass reload. The empty view is used only when there are zero items
		// and one has been set.
		if (listViewItemCount() == 0 && emptyView != null) {
			attendEmptyView();
		} else {
			removeEmptyView();
		}
		super.reloadData(animation);
	}

	/**
	 * 滑动动作
	 */
	protected LasqueListViewFlingAction flingAction;

	/**
	 * 允许滑动动作
	 */
	public void enableFlingAction() {
		// Installs a fling action with this view as delegate; onTouchEvent consults it from then
		// on.
		flingAction = new LasqueListViewFlingAction(context);
		flingAction.setDelegate(this);
	}

	/**
	 * 重设滑动按下的选项
	 */
	public void resetFlingItem() {
		if (flingAction != null)
			flingAction.resetDownView();
	}

	/**
	 * 销毁页面引用
	 */
	@Override
	public void viewWillDestory() {
		super.viewWillDestory();
		// Released after the superclass teardown, so later touches skip the fling check.
		if (flingAction != null) {
			flingAction.onDestory();
			flingAction = null;
		}
	}

	/**
	 * 获取视图顶部相对于该单元格顶部的位置
	 * 
	 * @param position
	 *            选项位置
	 * @param view
	 *            单元格中的视图
	 * @return 视图顶部相对单元格顶部的距离（正/负）
	 */
	public int viewInCellTop(int position, View view) {
		if (view == null)
			return 0;
		View v = listViewAt(position);
		if (v == null)
			return 0;
		// Difference of the window tops, which is negative when the view sits above the cell's
		// top. For example, a cell top at 200 and a view top at 260 give 60.
		return LasqueViewHelper.locationInWindowTop(view) - LasqueViewHelper.locationInWindowTop(v);
	}

	/**
	 * 竖直方向滑动动作通知
	 * 
	 * @param ev
	 *            按下的事件
	 */
	@Override
	public void onFlingActionCancelItemClick(MotionEvent ev) {
		// Send cancel to view
		if (ev != null) {
			@SuppressLint("Recycle")
			MotionEvent event = MotionEvent.obtain(ev);
			// Keeps the original pointer index in the index bits. For pointer 1 this gives 3 | (1
			// << 8) = 259.
			event.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
			// Goes straight to the superclass so the list drops its pressed state and pending
			// click without passing through the fling check again.
			super.onTouchEvent(event);
		}
	}

	/**
	 * 触摸事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (flingAction != null) {
			// Get view for touch event
			View downView = null;
			// Only ACTION_DOWN looks up the row under the finger; other actions pass null.
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
				downView = listViewAt(ev);
			// When the fling action consumes the event, the list itself never sees it.
			if (flingAction.onTouchEvent(ev, downView))
				return true;
		}

		return super.onTouchEvent(ev);
	}
}
