/*
 * Runs a photo camera with filters, flash, focus and shutter controls, collects the captured
 * photos and hands them on to a selection flow. viewDidLoad makes toolbars, shutter and preview
 * talk to a PhotoCamera and registers with the shared AblumSaver before opening the camera. Each
 * capture arrives in onPictureSaved, which renders a thumbnail in a task, adds the result to
 * capturedPhotos and queues it for saving. Finishing goes through saveAndFinish; while saves are
 * pending it waits for onAblumSaverCompleted to reach zero, then completeSelection opens the album
 * list or gives the photos to the selected delegate. Pause, detach, destroy-view and back all
 * release the camera.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.gpuimage.FilterEntry;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.BytesUtil;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.camera.CameraBase;
import com.obdaza.android.util.camera.PhotoCamera;
import com.obdaza.android.util.camera.ScreenRotation;
import com.obdaza.android.util.image.AblumSaver;
import com.obdaza.android.util.task.AsyncTaskHandler;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.mvc.view.common.camera.CameraBottomView;
import com.elderia.android.mvc.view.common.camera.CameraFilterBar;
import com.elderia.android.mvc.view.common.camera.CameraFilterView;
import com.elderia.android.mvc.view.common.camera.CameraShutterView;
import com.elderia.android.mvc.view.common.camera.CameraToolbar;
import com.elderia.android.mvc.view.common.camera.CameraView;
import com.elderia.android.mvc.view.common.camera.FlashType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StoryCameraFragment extends CameraBaseFragment implements CameraBottomView.CameraBottomViewDelegate,
		CameraFilterView.CameraFilterViewDelegate, PhotoCamera.Listener, CameraToolbar.CameraToolbarDelegate,
		CameraView.OnCameraViewTouchDownListener, CameraView.OnCameraViewClickListener,
		CameraView.OnCameraViewLongPressListener, CameraShutterView.CameraShutterViewDelegate, AblumSaver.SaverListener
{
	public static final int layoutId = R.layout.common_camera_story_fragment;

	private CameraFilterBar filterBar;

	/**
	 * Camera controller
	 */
	PhotoCamera cameraController;

	/**
	 * Finish request kept for completeSelection: 1 opens the album list, 2 hands photos to the
	 * delegate, 0 means none pending.
	 */
	private int pendingAction;

	/**
	 * Preview view
	 */
	private CameraView previewView;

	/**
	 * The camera toolbar bottom.
	 */
	CameraBottomView bottomView;

	/**
	 * Results captured in this session, in order; the first one's bucket picks the album that is
	 * opened.
	 */
	ArrayList<CameraBase.CameraResult> capturedPhotos = new ArrayList<CameraBase.CameraResult>();

	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			// Hides the toolbar popup on any touch down and returns false so the event still
			// reaches other handlers.
			if (event != null && event.getAction() == MotionEvent.ACTION_DOWN)
			{
				toolbar.hiddenPop();
			}
			return false;
		}
	};

	/**
	 * Camera top toolbar
	 */
	CameraToolbar toolbar;

	/**
	 * Shutter button.
	 */
	private CameraShutterView shutterView;

	/**
	 * True while a finish waits for the saver queue to drain; it makes saver callbacks finish
	 * instead of restarting the preview.
	 */
	private boolean waitingForSave;

	public StoryCameraFragment()
	{
		fromCapture = true;
		setRootViewLayoutId(layoutId);
	}

	private void getActionTypeOrdinals()
	{
		// Releases the camera; called from onPause, onDetach, onDestroyView, and null-checked
		// because viewDidLoad leaves the controller unset on devices without a camera.
		if (cameraController != null) cameraController.release();
	}

	private void saveAndFinish(int action)
	{
		pendingAction = action;
		cameraController.stopPreview();
		// Wait to save photo.
		int pending = AblumSaver.getInstance().getPendingCount();
		// E.g. two saves still queued shows a hub with that count and defers completion to
		// onAblumSaverCompleted.
		if (pending > 0)
		{
			hubShow(String.format(getResString(R.string.camera_saving_info), pending));
			waitingForSave = true;
		}
		else
		{
			completeSelection();
		}
	}

	final void resetCameraState()
	{
		// Restarts the preview and dismisses the hub shown by onWillCapture.
		cameraController.startPreview();
		LasqueProgressHub.dismiss();
	}

	private void completeSelection()
	{
		LasqueProgressHub.dismiss();

		// Over nine photos in total forces the album list even for action 2, e.g. 7 already
		// selected plus 3 captured gives 10.
		if (getSelectedTotal() + capturedPhotos.size() > 9 || pendingAction == 1)
		{
			// Album id is the bucket of the first captured photo, or 0 when nothing was captured
			// or its source is missing.
			long ablumId = (!capturedPhotos.isEmpty() && capturedPhotos.get(0).source != null) ? capturedPhotos.get(0).source.bucketId
					: 0;

			AlbumListFragment fragment = new AlbumListFragment();
			fragment.setAblumId(ablumId);
			initNewFragment(fragment);
			presentModalNavigationActivity(fragment);
			dismissActivityWithAnim();
		}
		else if (pendingAction == 2)
		{
			if (selectedDelegate != null)
			{
				OnCameraFragmentSelectedDelegate delegate = selectedDelegate;
				for (CameraBase.CameraResult photo : capturedPhotos)
				{
					// Each captured source is appended before the delegate receives the whole
					// selected list.
					appendPhoto(photo.source);
				}
				delegate.onSelectedPhotos(selectedList);
			}
			dismissActivityWithAnim();
		}

		// Resetting both flags lets later saver callbacks go back to restarting the preview.
		waitingForSave = false;
		pendingAction = 0;
	}

	@Override
	public void cameraFilterViewDidChoose(FilterEntry e)
	{
		cameraController.setFilter(e);
	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		super.loadView(mainView);

		ImageLoader.getInstance().clearMemoryCache();

		filterBar = (CameraFilterBar) getViewById(R.id.cameraFilterbar);
		filterBar.setDelegate(this);
		filterBar.bindConfig(AppContext.instance.filterEngine);

		previewView = (CameraView) getViewById(R.id.cameraView);

		// Bottom toolbar
		bottomView = (CameraBottomView) getViewById(R.id.bottom_bar);
		// Starts with the first module hidden; onPictureSaved shows it after the first capture.
		bottomView.showModule(false, true);

		// Top toolbar
		toolbar = (CameraToolbar) getViewById(R.id.cameraToolbar);

		// Take photo buttons
		shutterView = (CameraShutterView) getViewById(R.id.shutterView);

		getRootView().setOnTouchListener(touchListener);
	}

	@Override
	public void onAblumSaverCompleted(CameraBase.CameraResult result, int pending)
	{
		LogUtil.logInfo("onAblumSaverCompleted: %s", result.source.path);
		if (waitingForSave)
		{
			LasqueProgressHub.setTitle(String.format(getResString(R.string.camera_saving_info), pending));
			// Once the queue is empty the deferred finish runs.
			if (pending == 0)
			{
				completeSelection();
			}
		}
		else
		{
			// Without a large heap the preview restarts only after a save completes; with one it
			// restarts right after rendering in onPictureSaved.
			if (!cameraController.isLargeHeap()) resetCameraState();
		}
	}

	@Override
	public void onAutoFocused(PhotoCamera manager, boolean focused)
	{
		previewView.setFoucsState(focused);
		// A failed focus dismisses the capture hub and reports the failure with a toast.
		if (!focused)
		{
			LasqueProgressHub.dismiss();
			context.showToast(R.string.camera_focus_failed);
		}
	}

	@Override
	public boolean onBack()
	{
		if (cameraController != null) cameraController.release();
		return super.onBack();
	}

	@Override
	public void onCameraFocusReset(PhotoCamera manager, PointF pointF)
	{
		previewView.focuseNeedRest(pointF);
	}

	@Override
	public LasqueSurfaceView onCameraInited(CameraSize wrap)
	{
		toolbar.setStatus(cameraController.isSupported());
		cameraController.setFlashMode(toolbar.getFlashModel());
		// The preview is sized from the camera size with the bottom bar height taken into account.
		return previewView.resetWithSize(wrap, bottomView.getHeight());
	}

	@Override
	public void onCameraShutterAminEnd(boolean isStart)
	{
		// At the start of the shutter animation the camera switches and the filter bar hides; at
		// its end the filter bar resets.
		if (isStart)
		{
			cameraController.switchCamera();
			filterBar.hiddenBar();
		}
		else
		{
			filterBar.reset();
		}
	}

	@Override
	public void onCameraStart(PhotoCamera manager)
	{
		shutterView.setOpenState(false, true);
	}

	@Override
	public boolean onCameraViewClick(PointF pointF)
	{
		return cameraController.autoFocus(pointF, false);
	}

	@Override
	public boolean onCameraViewLongPress(PointF pointF)
	{
		return cameraController.autoFocus(pointF, true);
	}

	@Override
	public void onCameraViewTouchDown(MotionEvent ev)
	{
		toolbar.hiddenPop();
	}

	@Override
	public void onCancelCameraAction(int actionType)
	{
		switch (actionType)
		{
			// Type 0 releases the camera and leaves; type 1 finishes with the delegate path.
			case 0:
				onBack();
				dismissActivityWithAnim();
				break;
			case 1:
				saveAndFinish(2);
				break;
		}
	}

	@Override
	public void onCaptureAction(int action)
	{
		toolbar.hiddenPop();
		switch (action)
		{
			case 0:
				// autoFocus with a null point runs only when releaseCamera returns false.
				if (!cameraController.releaseCamera()) cameraController.autoFocus(null, true);
				break;
			case 1:
				// Capture action 1 finishes via the album list, action 3 via the delegate path.
				saveAndFinish(1);
				break;
			case 3:
				saveAndFinish(2);
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		getActionTypeOrdinals();
		// Unregisters from the shared saver so it no longer calls back into this fragment.
		AblumSaver.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		getActionTypeOrdinals();
		super.onDetach();
	}

	@Override
	public void onFlashModelChanged(FlashType flashType)
	{
		cameraController.setFlashMode(flashType.getParamType());
	}

	@Override
	public void onOrientationChanged(ScreenRotation rotation)
	{
		cameraController.cameraId = rotation.getCenter();
		bottomView.orienView(rotation);
	}

	@Override
	public void onPause()
	{
		getActionTypeOrdinals();
		super.onPause();
	}

	@Override
	public void onPictureSaved(PhotoCamera manager, final byte[] data, final CameraBase.CameraResult rawResult)
	{
		// A capture without its own filter takes the one currently chosen in the filter bar.
		if (rawResult.filter == null) rawResult.filter = filterBar.getfilterWrap();
		new AsyncTaskHandler()
		{
			private Bitmap bitmap;

			@Override
			public void onTaskRunning()
			{
				// Writes the bytes to a file and renders the thumbnail in onTaskRunning; the list
				// and views change only in onTaskCompleted.
				rawResult.file = BytesUtil.toFile(data);
				bitmap = AblumSaver.getInstance().renderBitmap(rawResult, bottomView.previewSize());
			}

			@Override
			public void onTaskCompleted()
			{
				bottomView.showModule(true, true);
				capturedPhotos.add(rawResult);
				// The preview shows the newest thumbnail with the running count of captures.
				bottomView.setPreview(bitmap, capturedPhotos.size());
				AblumSaver.getInstance().enqueue(rawResult);
				if (cameraController.isLargeHeap()) resetCameraState();
			}
		}.startThread();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only reopens when the controller exists and the fragment is not marked paused; the
		// shutter is set open first.
		if (!isFragmentPause() && cameraController != null)
		{
			shutterView.setOpenState(true, false);
			cameraController.reopenCamera();
		}
	}

	@Override
	public void onSwitchPosition()
	{
		// Ignored until the camera has started.
		if (cameraController.isStarted())
		{
			shutterView.setOpenState(true, true);
		}
	}

	@Override
	public void onWillCapture(PhotoCamera comparedContent)
	{
		// Shows the capture hub only if none is showing, so repeated captures do not stack hubs.
		if (!LasqueProgressHub.existHub()) LasqueProgressHub.showInView(activity, R.string.camera_action_ing);
	}

	@Override
	protected void viewDidLoad(ViewGroup mainView)
	{
		// Without a camera the toolbar hides and nothing else is wired, leaving cameraController
		// null.
		if (context.getCameraCount() == 0)
		{
			LogUtil.logWarning("Unfind any camera hardware in this device.", this);
			toolbar.showView(false);
			return;
		}
		filterBar.viewDidLoad();
		toolbar.viewDidLoad();
		// All delegates and listeners are set before reopenCamera so callbacks such as
		// onCameraInited find the toolbar and preview ready.
		bottomView.setDelegate(this);

		toolbar.setDelegate(this);
		shutterView.setDelegate(this);
		cameraController = new PhotoCamera(context);
		cameraController.setListener(this);
		previewView.setTouchListener(this, this);
		previewView.setTouchDownListener(this);

		addOrientationListener();
		AblumSaver.getInstance().addListener(this);
		cameraController.reopenCamera();

		// Warns the user when the controller reports no large heap, the mode where the preview
		// waits for each save.
		if (!cameraController.isLargeHeap()) context.showToast(R.string.camera_unsupport_continue);
	}
}
