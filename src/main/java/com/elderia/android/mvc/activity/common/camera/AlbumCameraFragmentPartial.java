/*
 * Shows an action sheet offering capture, album browsing and, in multiple-choose mode, remote
 * upload, and opens the matching camera-flow screen when a button is tapped. showActionSheet
 * records the action type before the sheet appears. onActionSheetClicked then checks the SD card
 * and a per-button device condition, copies the stored type, delegates and selected list into the
 * new fragment through applyFragmentState, and presents it modally. The selected list is handed
 * over by reference, so later screens in the flow append to the same list this object holds until
 * it is reset or replaced.
 */
package com.elderia.android.mvc.activity.common.camera;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet.OnActionSheetClickDelegate;
import com.obdaza.android.util.StorageHelper;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment.CameraActionType;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment.OnCameraFragmentEditedDelegate;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment.OnCameraFragmentSelectedDelegate;
import com.elderia.android.mvc.activity.common.httpd.HttpdPhotoUploadFragment;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;

import java.util.ArrayList;

/**
 * 图片工具 AlbumCameraFragmentPartial
 * 
 */
public class AlbumCameraFragmentPartial extends
		ElderiaFragmentPartial implements OnActionSheetClickDelegate
{
	/**
	 * 图片选择委任
	 */
	private OnCameraFragmentSelectedDelegate selectedDelegate;
	
	/**
	 * 图片编辑委任
	 */
	private OnCameraFragmentEditedDelegate editedDelegate;
	
	/**
	 * 激活模式
	 */
	private CameraActionType actionType;
	
	/**
	 * 已选择图片
	 */
	private ArrayList<ImageItem> selectedList;
	
	/**
	 * 获取激活模式
	 */
	public CameraActionType getActionType()
	{
		return actionType;
	}

	/**
	 * 获取已选择图片
	 */
	public ArrayList<ImageItem> getSelectedList()
	{
		return selectedList;
	}

	/**
	 * 默认构造函数
	 * 
	 * @param context ElderiaFragment
	 */
	public AlbumCameraFragmentPartial(ElderiaFragment context)
	{
		super(context);
		// Only the initial capacity is set; the list starts empty and can still grow past it.
		selectedList = new ArrayList<ImageItem>(9);
	}
	
	/**
	 * 传递参数
	 * 
	 * @param fragment
	 */
	private void applyFragmentState(CameraBaseFragment fragment)
	{
		// The fragment gets this object's own selectedList instance, not a copy, so photos
		// appended later in the flow show up in getSelectedList until resetSelectedList swaps in a
		// new list.
		fragment.actionType = this.actionType;
		fragment.selectedDelegate = this.selectedDelegate;
		fragment.editedDelegate = this.editedDelegate;
		fragment.selectedList = this.selectedList;
	}
	
	/**
	 * 检测SD卡
	 * 
	 * @return SD卡是否可用
	 */
	private boolean isSdCardAvailable()
	{
		// The toast is shown here so each caller can simply break out of its case without a
		// message of its own.
		boolean available = StorageHelper.hasSdcard();
		if (!available){
			context.showToast(R.string.camera_need_sdcard);
		}
		return available;
	}
	
	/**
	 * Action Sheet 点击响应
	 * 
	 * @param actionSheet
	 * @param index
	 */
	@Override
	public void onActionSheetClicked(
			LasqueActionSheet actionSheet,
			int index)
	{
		// Tapping cancel does nothing here; any other index dismisses the sheet immediately,
		// before a screen is presented.
		if (actionSheet.cancelIndex == index) return;
		actionSheet.dismissRightNow();
		boolean havDown = false;
		switch (index)
		{
			// Index 0 is the capture button, the first title added in showActionSheet.
			case 0:
				if (!isSdCardAvailable()) break;
				havDown = false;
				// A camera screen opens only when at least one camera is reported; otherwise a
				// toast explains why and nothing opens.
				if (context.getCameraCount() > 0)
				{
					havDown = true;
				} 
				else
				{
					context.showToast(R.string.camera_need_camera);
				}
				
				if (havDown)
				{
					CameraBaseFragment fragment;
					// Multiple choose uses the story camera; every other type, including null,
					// uses the single camera screen.
					if (actionType == CameraActionType.MultipleChoose)
					{
						fragment = new StoryCameraFragment();
					}
					else
					{
						fragment = new CameraFragment();
					}
					applyFragmentState(fragment);
					presentModalNavigationActivity(fragment, true);
				}
				break;
			// Index 1 is the album button, the second title added.
			case 1:
				if (!isSdCardAvailable()) break;
				AlbumListFragment albumList = new AlbumListFragment();
				applyFragmentState(albumList);
				presentModalNavigationActivity(albumList);
				break;
			// Index 2 is the remote upload button, which is only added when the sheet was built in
			// multiple-choose mode.
			case 2:
				if (!isSdCardAvailable()) break;
				havDown = false;
				// A null wifi address blocks the upload screen and shows a toast instead.
				if (context.getWifiAddress() == null)
				{
					context.showToast(R.string.camera_need_wifi);
				} 
				else
				{
					havDown = true;
				}
				
				if (havDown)
				{
					HttpdPhotoUploadFragment photoUploadFragment = new HttpdPhotoUploadFragment();
					applyFragmentState(photoUploadFragment);
					presentModalNavigationActivity(photoUploadFragment);
				}
				break;
			default:
		}
	}
	
	/**
	 * 显示Action Sheet
	 */
	public void showActionSheet(CameraActionType type, int titleId)
	{
		// A zero resource id is treated as no title, and no sheet is shown.
		if (titleId == 0) return;
		showActionSheet(type, context.getResString(titleId));
	}
	
	/**
	 * 显示Action Sheet
	 */
	public void showActionSheet(CameraActionType type, String title)
	{
		// If either argument is null, actionType keeps its old value and no sheet is shown.
		if (type == null || title == null) return;
		// Stored here because onActionSheetClicked and applyFragmentState read it later, after the
		// user taps.
		this.actionType = type;
		ElderiaActionSheet actionSheet = ElderiaActionSheet
				.ins(getFragmentActivity());
		actionSheet.init(title, context.getResString(R.string.cancel), null);
		actionSheet.addButtonTitle(R.string.camera_action_capture);
		actionSheet.addButtonTitle(R.string.camera_action_ablum);
		// Button order must match the switch cases in onActionSheetClicked: 0 capture, 1 album, 2
		// remote upload.
		if (this.actionType == CameraActionType.MultipleChoose){
			actionSheet.addButtonTitle(R.string.httpd_action_remote);
		}
		actionSheet.showInView(this);
	}
	
	/**
	 * 设置照片选择委任
	 * 
	 * @param selectedDelegate
	 */
	public void setSelectedDelegate(
			OnCameraFragmentSelectedDelegate selectedDelegate)
	{
		this.selectedDelegate = selectedDelegate;
	}
	
	/**
	 * 重置选择列表
	 */
	public void resetSelectedList()
	{
		// Replaces the list rather than clearing it, so fragments that already hold the old
		// reference keep their contents.
		selectedList = new ArrayList<ImageItem>(9);
	}
	
	/**
	 * 设置选择列表
	 * 
	 * @param selectedList
	 */
	public void setSelectedList(ArrayList<ImageItem> selectedList)
	{
		// Kept by reference and passed on to later screens; a null list is passed on as is, and
		// appendPhoto in the flow then creates a fresh list that getSelectedList will not return.
		this.selectedList = selectedList;
	}
	
	/**
	 * 设置图片编辑方法委任
	 * 
	 * @param editedDelegate
	 */
	public void setEditedDelegate(
			OnCameraFragmentEditedDelegate editedDelegate)
	{
		this.editedDelegate = editedDelegate;
	}
	
	/**
	 * 释放方法
	 */
	@Override
	public void onDestroy()
	{
		// Delegates are dropped before the parent's teardown so this object no longer refers to
		// them.
		selectedDelegate = null;
		editedDelegate = null;
		super.onDestroy();
	}
}
