/*
 * A grouped list of TempTask rows under string section headers, with swipe actions turned on. It
 * holds one delete delegate, hands it to each cell as the cell is bound, and clears it when the
 * view is destroyed.
 */
package com.elderia.android.mvc.view.common.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;
import com.elderia.android.mvc.view.common.ElderiaSectionHeader;

public class UploadTaskTableView extends ElderiaListGroupServiceView<TempTask, UploadTaskCellView, String, ElderiaSectionHeader>
{

	private UploadTaskCellView.UploadTaskCellViewDelegate cellDelegate;

	public UploadTaskTableView(Context context)
	{
		super(context);
	}

	public UploadTaskTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UploadTaskTableView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView()
	{
		// The cell and section header layouts are set before super.initView runs.
		setCellLayoutId(R.layout.mvc_view_common_upload_task_cell_view, R.layout.mvc_view_common_section_header);
		super.initView();
	}

	@Override
	public void listHeadViewItemBind(int position, ElderiaSectionHeader headerView, ViewGroup parent)
	{
	}

	@Override
	public void listViewItemBind(int position, UploadTaskCellView itemView, ViewGroup parent)
	{
		// Set on every bind, because a cell clears its delegate in viewNeedRest, so a reused cell
		// needs it again.
		itemView.setDelegate(cellDelegate);
	}

	public void setTaskCellViewDelegate(UploadTaskCellView.UploadTaskCellViewDelegate delegate)
	{
		cellDelegate = delegate;
	}

	@Override
	public void viewDidLoad()
	{
		// Fling actions are turned on before super.viewDidLoad runs.
		enableFlingAction();
		super.viewDidLoad();
	}

	@Override
	public void viewWillDestory()
	{
		cellDelegate = null;
		super.viewWillDestory();
	}
}
