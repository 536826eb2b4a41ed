/*
 * A list cell for one TempTask upload. bindModel caches the sizes, subscribes to the task through
 * an observer proxy and fills the thumbnail and title for story tasks. After that, the
 * TaskObserver callbacks update the state label, the pause/resume button and the progress bar. The
 * act button pauses or resumes the task through TempTaskService, and a swipe shows a delete button
 * that reports to the delegate. The proxy is released when the task completes or is removed, and
 * when the cell is reset or destroyed, so a reused cell stops getting updates for its old task.
 */
package com.elderia.android.mvc.view.common.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressBar;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.listview.LasqueListViewFlingAction;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.text.StringEncoder;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.book.cache.TempTaskObserverProxy;
import com.elderia.android.mvc.book.cache.TempTaskService;
import com.elderia.android.mvc.book.cache.TempTaskState;
import com.elderia.android.mvc.book.cache.TempTaskType;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import org.apache.commons.lang.StringUtils;

public class UploadTaskCellView extends ElderiaListCellViewRelativeLayout<TempTask> implements View.OnClickListener,LasqueListViewFlingAction.LasqueListViewFlingActionInterface,TempTask.TaskObserver
{
	public static final int layoutId = R.layout.mvc_view_common_upload_task_cell_view;
	// 删除按钮
	private LinearLayout actionWrap;
	private LasqueButton deleteButton;
	// cell视图
	private RelativeLayout cellWrap;
	private ElderiaThumb thumb;
	private TextView titleView;
	private LasqueProgressBar progressBar;
	private TextView progressTitle;
	private TextView stateLabel;
	private LasqueButton actButton;
	// 动作代理
	private UploadTaskCellViewDelegate delegate;
	/**
	 * Subscription to the bound task's updates; it is null before bindModel and after
	 * releaseController, and the act button checks for that before acting.
	 */
	private TempTaskObserverProxy observerProxy;
	/**
	 * Holds the last state passed to setPausedState and decides whether the act button resumes or
	 * pauses.
	 */
	private boolean paused;
	private long totalBytes;
	
	public UploadTaskCellView(Context context)
	{
		super(context);
	}

	public UploadTaskCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UploadTaskCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * The reset to null means later calls from state changes, reset or destroy do nothing.
	 */
	private void releaseController()
	{
		if(observerProxy != null)
		{
			observerProxy.release();
			observerProxy = null;
		}
	}
	
	private void updateProgress(long now, long total)
	{
		// Rounded percent, e.g. 1536 of 4096 bytes is 37.5, which shows as 38.
		progressBar.setProgress(Math.round((float)(now * 100L) / total));
		progressTitle.setText(String.format("%s/%s", StringEncoder.formatFileSize(now), StringEncoder.formatFileSize(total)));
	}
	
	private void setPausedState(boolean paused, boolean enable)
	{
		this.paused = paused;
		if (this.paused)
		{
			actButton.setText(R.string.resume);
			actButton.setBackgroundResource(R.drawable.mvc_view_widget_button_red);
		}
		else
		{
			actButton.setText(R.string.pause);
			actButton.setBackgroundResource(R.drawable.mvc_view_widget_button_orange);
		}
		actButton.setEnabled(enable);
	}
	
	@Override
	protected void bindModel()
	{
		totalBytes = model.getTotalSize();
		updateProgress(model.getUploadedSize(), totalBytes);
		
		// The proxy is created before onTempTaskStateChanged runs, so a task that is already
		// completed or removed releases it at once.
		observerProxy = model.createObserverProxy();
		observerProxy.setDelegate(this);
		onTempTaskStateChanged(model);
		
		// Only story tasks fill the thumbnail and title; story book tasks are only logged, and
		// this method does not touch those views for them.
		if(model.getType() == TempTaskType.TypeStory)
		{
			TempTask task = model;
			AlbumImage albumImage = task.getStory().images.get(0);
			
			// A local thumbnail is used when the task has one; otherwise the first image is loaded
			// by its remote id.
			if (task.getThumbnail(albumImage) != null) thumb.setImageBitmap(task.getThumbnail(0));
			else thumb.setImageUrlThumb(albumImage.imageMongoId);
			
			titleView.setText(task.getStory().title);
			titleView.setVisibility(StringUtils.isEmpty(task.getStory().title) ? View.GONE : View.VISIBLE);
			
		}
		else if(model.getType() == TempTaskType.TypeStoryBook)
		{
			LogUtil.logInfo("bindStoryBookModel: %s", model);
		}
	}

	@Override
	public boolean flingCanShow()
	{
		// Swipe-to-delete stays off for a task that has already been removed.
		return model.getState() != TempTaskState.StateRemoved;
	}

	@Override
	public ViewGroup flingCellWrap()
	{
		return cellWrap;
	}

	@Override
	public void flingStateWillChange(boolean enabled)
	{
		deleteButton.setEnabled(enabled);
	}

	@Override
	public int flingWrapWidth()
	{
		return actionWrap.getWidth();
	}

	@Override
	public void loadView()
	{
		super.loadView();
		actionWrap = (LinearLayout) getViewById(R.id.actionWrap);
		deleteButton = (LasqueButton) getViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(this);
		deleteButton.setEnabled(false);
		
		cellWrap = (RelativeLayout)getViewById(R.id.cellWrap);
		thumb = (ElderiaThumb)getViewById(R.id.avatar);
		titleView = (TextView)getViewById(R.id.titleView);
		progressBar = (LasqueProgressBar)getViewById(R.id.progressBar);
		progressTitle = (TextView)getViewById(R.id.progressTitle);
		stateLabel = (TextView)getViewById(R.id.stateLabel);
		actButton = (LasqueButton)getViewById(R.id.actButton);
		actButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
			case R.id.deleteButton:
				if (delegate != null) delegate.onUploadTaskRemove(model);
				return;
			case R.id.actButton:
				// Acting needs a live proxy and a network; with no network a toast is shown and
				// the task is left as it is. The case then falls through to default, which only
				// returns.
				if (observerProxy != null && observerProxy.getTask() != null)
				{
					if (!context.isNetworkAvailable())
					{
						context.showToast(R.string.api_network_error);
						return;
					}
					
					// A paused task is resumed through resetTask; a running one is paused.
					if (paused) TempTaskService.getInstance().resetTask(model);
					else TempTaskService.getInstance().pauseTask(model);
				}
			default:
				return;
		}
	}

	@Override
	public void onTempTaskStateChanged(TempTask task)
	{
		showView(actButton, true);
		stateLabel.setText(task.getState().getLabelRes());
		
		// 暂停状态
		switch (task.getState())
		{
			case StateUnknow:
			case StateCreated:
				setPausedState(false, true);
				break;
				
			case StateErrorPause:
			case StatePause:
				setPausedState(true, true);
				break;
				
			case StateAutoPause:
			case StateCreating:
				setPausedState(false, false);
				break;
				
			// A completed task first fills the bar to 100%, then falls through into the removed
			// case: the proxy is released and the button is hidden but keeps its place in the
			// layout.
			case StateCompleted:
				updateProgress(totalBytes, totalBytes);
			case StateRemoved:
				releaseController();
				actButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onTempTaskStateUploaded(TempTask task, int index)
	{
	}

	@Override
	public void onTempTaskStateUploading(TempTask task, int index, double progress)
	{
		stateLabel.setText(R.string.story_temp_state_uploading);
		AlbumImage image = task.getStory().images.get(index);
		// Subtracts the image's currentSize from the task's uploaded size and adds fileSize times
		// progress, e.g. 1000 - 200 + 400 * 0.5 = 1000.
		updateProgress((long)(task.getUploadedSize() - image.currentSize + image.fileSize * progress), totalBytes);
	}
	
	public void setDelegate(UploadTaskCellViewDelegate delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void viewNeedRest()
	{
		delegate = null;
		thumb.viewNeedRest();
		progressBar.setProgress(0);
		releaseController();
	}
	
	@Override
	public void viewWillDestory()
	{
		// The reset runs first, so the delegate is cleared and the proxy released before the base
		// teardown.
		viewNeedRest();
		super.viewWillDestory();
	}
	
	public static interface UploadTaskCellViewDelegate
	{
		public abstract void onUploadTaskRemove(TempTask task);
	}
}
