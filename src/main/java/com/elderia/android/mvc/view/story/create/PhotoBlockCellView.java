/*
 * Lays out up to nine selected photos in a five-column grid, with an add button that sits after
 * them. viewDidLoad sizes the cells from the add button's width and this view's width, then
 * inflates nine PhotoBlockGridView cells positioned by layoutCell. refresh resets and hides every
 * cell, shows the add button only while fewer than nine photos are chosen, moves it, and binds
 * each selected item to the cell with the same index. The delegate must be set before viewDidLoad,
 * since that is when it is handed to each cell. setSelectedList should be called before refresh.
 */
package com.elderia.android.mvc.view.story.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.util.ArrayList;

/**
 * 创建Story 图片选择Cell
 * 
 */
public class PhotoBlockCellView extends ElderiaRelativeLayout implements View.OnClickListener
{
	/**
	 * View LayoutId
	 */
	public static final int layoutId = R.layout.mvc_view_story_create_photo_block_cell_view;

	/**
	 * 添加按钮
	 */
	private LasqueButton addButton;

	/**
	 * Cell 宽度
	 */
	private int cellWidth;

	/**
	 * Cell 高度
	 */
	private int cellHeight;

	/**
	 * Cell间隙
	 */
	private int cellSpacing;

	/**
	 * 已选择图片
	 */
	private ArrayList<ImageItem> selectedList;

	/**
	 * Grid View
	 */
	private ArrayList<PhotoBlockGridView> gridViews;

	/**
	 * 代理
	 */
	private PhotoBlockCellViewDelegate delegate;

	public PhotoBlockCellView(Context context)
	{
		super(context);
	}

	public PhotoBlockCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PhotoBlockCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 计算位置
	 *
	 * @param viewParams
	 * @param index
	 */
	private void layoutCell(RelativeLayout.LayoutParams viewParams, int index)
	{
		// Converts a flat index into column h (0 to 4) and row v; for index 7, h is 2 and v is
		// floor(1.4), which is 1, so the cell sits two cell-plus-gap widths from the left and one
		// cell-plus-gap height down.
		int h = index % 5;
		int v = (int) Math.floor(index * 0.2F);

		int left = h * (cellSpacing + cellWidth);
		int top = v * (cellSpacing + cellHeight);

		viewParams.leftMargin = left;
		viewParams.topMargin = top;
	}

	@Override
	public void loadView()
	{
		super.loadView();
		addButton = (LasqueButton) getViewById(R.id.addButton);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		if (LasqueViewHelper.isFastDoubleClick()) return;

		if(delegate != null) delegate.onPhotoBlockAddPhoto();
	}

	/**
	 * 刷新
	 */
	public void refresh()
	{
		// 重置所有视图
		for (PhotoBlockGridView gridView : gridViews)
		{
			// Cancels any pending thumbnail load in the cell before hiding it, so unused cells
			// stay blank.
			gridView.viewNeedRest();
			gridView.showView(false);
		}

		// 显示添加按钮
		int selectListCount =  selectedList == null ? 0 : selectedList.size();
		// With nine photos every grid slot is full, so the add button is hidden.
		showView(addButton, selectListCount < 9);

		// 重新计算添加按钮位置
		int hcell = (int) Math.floor(0.2F * selectListCount);
		// Puts the add button in the last column of the row where the next photo would go; with 3
		// photos hcell is 0 and lastIndex is 4, and with 5 photos hcell is 1 and lastIndex is 9.
		int lastIndex = 4 + hcell * 5;
		RelativeLayout.LayoutParams layoutParams = getViewParams(addButton);
		layoutCell(layoutParams, lastIndex);
		addButton.setLayoutParams(layoutParams);

		if (selectedList == null) return;
		int i = 0;
		for (ImageItem imageItem : selectedList)
		{
			// Only nine cells exist, so the list must hold at most nine items or get throws
			// IndexOutOfBoundsException.
			PhotoBlockGridView gridView = gridViews.get(i);
			gridView.showView(true);
			gridView.setModel(imageItem);
			i++;
		}
	}

	/**
	 * 设置代理
	 *
	 * @param delegate
	 */
	public void setDelegate(PhotoBlockCellViewDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * 设置当前选择
	 *
	 * @param selectedList
	 */
	public void setSelectedList(ArrayList<ImageItem> selectedList)
	{
		this.selectedList = selectedList;
	}

	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();

		// Cell height is taken from the add button's width; if the button is unmeasured this is 0,
		// and so is the spacing.
		cellHeight = addButton.getWidth();
		cellSpacing = (int) Math.floor(0.1F * cellHeight);
		// Five columns share the width left after four gaps; for a width of 500 and a button width
		// of 90, the spacing is 9 and cellWidth is floor(0.2 × 464), which is 92.
		cellWidth = (int) Math.floor(0.2F * (getWidth() - 4 * cellSpacing));

		gridViews = new ArrayList<PhotoBlockGridView>(9);

		for (int i = 0; i < 9; i++)
		{
			PhotoBlockGridView gridView = (PhotoBlockGridView) context.inflate(PhotoBlockGridView.layoutId, this);
			// The cell reports this index back through onPhotoBlockGridSelected.
			gridView.index = i;
			gridView.setDelegate(delegate);

			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			layoutCell(viewParams, i);

			// Inserting at child position i places the cells ahead of the layout's own children,
			// such as the add button, in drawing order.
			addView(gridView, i, viewParams);
			gridViews.add(gridView);
		}
	}

	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
		delegate = null;
	}

	/**
	 * PhotoBlockCellView代理
	 *
	 */
	public static interface PhotoBlockCellViewDelegate extends PhotoBlockGridView.PhotoBlockGridViewDelegate
	{
		/**
		 * 添加照片事件
		 */
		public void onPhotoBlockAddPhoto();
	}
}
