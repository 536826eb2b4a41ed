/*
 * Base for the story entry screens: puts a camera button on the right of the navigation bar, and
 * that button or the menu key opens a multiple-choice camera/album action sheet. Selected photos
 * come back through onSelectedPhotos and open StoryCreateFragment. albumCameraPartial is created
 * in loadView and destroyed in onDestroyView, so subclasses call super in both.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.camera.AlbumCameraFragmentPartial;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;
import com.elderia.android.mvc.activity.story.StoryCreateFragment;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

import java.util.ArrayList;

/**
 * 故事入口Fragment 可从相机/相册选择照片
 * 
 */
public class StoryEntryFragment extends ElderiaFragment implements CameraBaseFragment.OnCameraFragmentSelectedDelegate
{
	
	/** 相机/相册 部分 */
	protected AlbumCameraFragmentPartial albumCameraPartial;
	
	/**
	 * Returns null until loadView has run.
	 */
	public AlbumCameraFragmentPartial getAlbumCameraPartial()
	{
		return albumCameraPartial;
	}

	@Override
	protected void loadView( ViewGroup rootView )
	{
		super.loadView(rootView);
		albumCameraPartial = new AlbumCameraFragmentPartial(this);
	}

	/** 导航栏初始化完成后执行 */
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		// 设置导航栏右侧按钮
		this.setNavRightButton(ElderiaNavigatorBar.ElderiaNavButtonStyle.camera);
	}
	
	/**
	 * 导航栏右侧按钮响应事件
	 * 
	 * @param navButton
	 */
	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
	{
		// Delegate and selection are reset on every opening so an earlier pick does not carry into
		// the new story.
		albumCameraPartial.setSelectedDelegate(this);
		albumCameraPartial.resetSelectedList();
		albumCameraPartial.showActionSheet( CameraBaseFragment.CameraActionType.MultipleChoose , R.string.camera_story_create_action_title );
	}
	
	/** 当前View将要被移除之前执行 */
	@Override
	public void onDestroyView()
	{
		albumCameraPartial.onDestroy();
		super.onDestroyView();
	}
	
	@Override
	public boolean onKeyUp( int keyCode , KeyEvent event )
	{
		boolean isCaptured = false;
		// 如果点击了菜单键
		if ( keyCode == KeyEvent.KEYCODE_MENU && !ElderiaActionSheet.isExsitInWindow() )
		{
			navigatorBarRightAction(null);
			isCaptured = true;
		}
		if ( !isCaptured ) isCaptured = super.onKeyUp(keyCode, event);
		return isCaptured;
	}
	
	
	
	/**
	 * 收到了从相机/相册选择返回的图片
	 * 
	 * @param photoList
	 */
	@Override
	public void onSelectedPhotos( ArrayList<ImageItem> photoList )
	{
		// The selected list is passed to the create screen as received.
		StoryCreateFragment fragment = new StoryCreateFragment();
		fragment.setSelectedList( photoList );
		presentModalNavigationActivity( fragment );
	}

}
