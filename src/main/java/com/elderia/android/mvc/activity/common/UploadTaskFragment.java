/*
 * Lists draft upload tasks in a table with an empty view, backed by a DraftTaskList that is built
 * in loadView, refreshed in viewDidLoad and released in onDestroyView. Removing a completed task
 * deletes its draft at once. For any other state the task is held in pendingTask while an alert
 * asks for confirmation, and on confirm it goes to DraftTaskList.saveDraft.
 */
package com.elderia.android.mvc.activity.common;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.book.cache.TempTaskState;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.common.upload.UploadTaskCellView;
import com.elderia.android.mvc.view.common.upload.UploadTaskTableView;
import com.elderia.android.service.account.DraftTaskList;

public class UploadTaskFragment extends ElderiaFragment implements LasqueViewHelper.AlertDelegate, UploadTaskCellView.UploadTaskCellViewDelegate
{
	public static final int			layoutId	= R.layout.common_upload_task_fragment;

	/******************************* Cache *******************************/

	/**
	 * 任务服务
	 */
	private DraftTaskList			taskService;

	/**
	 * 待删除任务缓存
	 */
	private TempTask				pendingTask;

	/******************************* Widget *******************************/

	/**
	 * 上传任务表格
	 */
	private UploadTaskTableView		taskTableView;

	/**
	 * 为空时现实的View
	 */
	private EmptyFullView			emptyView;

	/******************************* Init *******************************/

	public UploadTaskFragment()
	{
		this.setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup relativeLayout)
	{
		super.loadView(relativeLayout);

		// viewDidLoad and onDestroyView both use this service, so they rely on loadView having run
		// first.
		taskService = new DraftTaskList();

		taskTableView = (UploadTaskTableView) this.getViewById(R.id.tableView);
		taskTableView.setTaskCellViewDelegate(this);

		emptyView = (EmptyFullView) context.inflate(R.layout.mvc_view_common_empty_full_view, taskTableView);
		emptyView.setEmptyType(EmptyType.TypeuUploadTask);
		// The table shows this view when it has no tasks.
		taskTableView.setEmptyView(emptyView);
	}

	@Override
	public void onDestroyView()
	{
		taskService.release();
		super.onDestroyView();
	}

	/******************************* 刷新界面 *******************************/

	@Override
	protected void viewDidLoad(ViewGroup relativeLayout)
	{
		super.viewDidLoad(relativeLayout);
		taskTableView.setService(taskService);
		taskTableView.viewDidLoad();
		// The table gets the service and is set up before the refresh, so the refreshed data has a
		// view to reach.
		taskService.refreshAll();

		// The empty view is sized from the table's dimensions.
		emptyView.fillFull(new CameraSize(taskTableView));
	}

	/******************************* NavigatorBar *******************************/

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		this.setTitle(R.string.upload_task_title);
		this.showBackButton(true);
	}

	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface item)
	{
		this.dismissActivityWithAnim();
	}

	/******************************* Action *******************************/

	/**
	 * 删除上传任务
	 */
	@Override
	public void onUploadTaskRemove(TempTask task)
	{
		if (task == null) return;
		// The swiped row is reset before either removal path.
		taskTableView.resetFlingItem();
		if (task.getState() == TempTaskState.StateCompleted)
		{
			taskService.removeDraft(task);
		}
		else
		{
			// Kept in a field because the alert callback receives only the dialog.
			pendingTask = task;
			LasqueViewHelper.alert(this, context, getActivity(), R.string.upload_task_alert_title, R.string.upload_task_alert_msg, R.string.cancel, R.string.delete);
		}
	}

	@Override
	public void onAlertConfirm(AlertDialog alertDialog)
	{
		// Uses the last task held by onUploadTaskRemove; it is not cleared afterward.
		DraftTaskList.saveDraft(pendingTask);
	}
}
