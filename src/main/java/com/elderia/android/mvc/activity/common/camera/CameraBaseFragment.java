/*
 * Base class for the camera and album screens, holding the state each step of the flow passes on:
 * action type, selection and edit delegates, capture flag and the shared selected list.
 * pushFragment and initNewFragment copy that state by reference into the next fragment. When a
 * photo is picked, actionSelect sends it to the edit screen in the avatar and theme edit modes, or
 * to actionCompleted, which appends it to the list, reports the list to the selection delegate and
 * closes the activity.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.graphics.Bitmap;

import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.common.mvc.activity.ElderiaFragment;

import java.util.ArrayList;

/**
 * 图片工具 幕布基类
 * 
 */
public class CameraBaseFragment extends
		ElderiaFragment
{
	/**
	 * 图片激活方式
	 */
	public static enum CameraActionType
	{
		SingleAvatarEdit, SinglePersonThemeEdit, SingleChoose, MultipleChoose
	}
	
	/**
	 * 图片选择委任
	 */
	public static interface OnCameraFragmentSelectedDelegate
	{		
		public abstract void onSelectedPhotos(ArrayList<ImageItem> selectedList);
	}
	
	/**
	 * 图片编辑委任
	 */
	public static interface OnCameraFragmentEditedDelegate
	{		
		public abstract void onEditedPhoto(Bitmap image);
	}
	
	/**
	 * 图片选择委任
	 */
	public OnCameraFragmentSelectedDelegate selectedDelegate;
	
	/**
	 * 图片编辑委任
	 */
	public OnCameraFragmentEditedDelegate editedDelegate;
	
	/**
	 * 激活模式
	 */
	public CameraActionType actionType;
	
	/**
	 * 是否由相机后的重定向
	 */
	public boolean fromCapture;
	
	/**
	 * 已选择图片
	 */
	public ArrayList<ImageItem> selectedList;
	
	/**
	 * 添加新图片到选择列表
	 * 
	 * @param imageInfo
	 * @return 选择列表，图片为空时返回null
	 */
	protected ArrayList<ImageItem> appendPhoto(ImageItem imageInfo)
	{
		// A null image leaves the list untouched and returns null, so actionCompleted would then
		// hand null to the delegate.
		if (imageInfo == null) return null;
		if (selectedList == null)
		{
			// A list created here belongs only to this fragment; earlier fragments in the chain
			// still hold null.
			selectedList = new ArrayList<ImageItem>();
		}
		selectedList.add(imageInfo);
		return selectedList;
	}
	
	/**
	 * 计算已选择图片数量
	 * 
	 * @return 已选择图片数量
	 */
	protected int getSelectedTotal()
	{
		return selectedList == null ? 0 : selectedList.size();
	}
	
	/**
	 * 执行后续步骤
	 * 
	 * @param imageInfo
	 */
	protected void actionSelect(ImageItem imageInfo)
	{
		// No action type is treated like a choose mode: the photo completes at once.
		if (actionType == null)
		{
			actionCompleted(imageInfo);
		}
		else
		{
			switch (actionType)
			{
				case SingleAvatarEdit:
				case SinglePersonThemeEdit:
					gotoPhotoEditStep(imageInfo);
					break;
				case SingleChoose:
				case MultipleChoose:
					actionCompleted(imageInfo);
					break;
			}
		}
	}
	
	/**
	 * 跳转到编辑图片幕布
	 * 
	 * @param imageInfo
	 */
	protected void gotoPhotoEditStep(ImageItem imageInfo)
	{
		// The current screen is backed out of before the editor is pushed on top.
		onBack();
		AlbumPhotoEditFragment albumPhotoEditFragment = new AlbumPhotoEditFragment();
		albumPhotoEditFragment.imageInfo = imageInfo;
		pushFragment(albumPhotoEditFragment);
	}
	
	/**
	 * 执行完成
	 * 
	 * @param imageInfo
	 */
	protected void actionCompleted(ImageItem imageInfo)
	{
		LasqueProgressHub.dismiss();
		// Without a selection delegate the photo is not added to the list, but the activity still
		// closes.
		if (selectedDelegate != null)
		{
			ArrayList<ImageItem> selectedList = appendPhoto(imageInfo);
			selectedDelegate.onSelectedPhotos(selectedList);
		}
		onBack();
		dismissActivityWithAnim();
	}
	
	/**
	 * 初始化新推入幕布
	 * 
	 * @param fragment 新幕布
	 */
	public void initNewFragment(CameraBaseFragment fragment)
	{
		fragment.selectedDelegate = selectedDelegate;
		fragment.editedDelegate = editedDelegate;
		fragment.actionType = actionType;
		fragment.fromCapture = fromCapture;
		// The same list instance, not a copy, so every fragment in the chain appends to one list.
		fragment.selectedList = selectedList;
	}
	
	/**
	 * 推入幕布
	 * 
	 * @param fragment 新幕布
	 */
	public void pushFragment(CameraBaseFragment fragment)
	{
		initNewFragment(fragment);
		// State is copied before the parent push so the new fragment carries this flow's state.
		super.pushFragment(fragment);
	}
}
