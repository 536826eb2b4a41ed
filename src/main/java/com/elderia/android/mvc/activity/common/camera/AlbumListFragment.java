/*
 * Lists the device's photo albums and, when an album is tapped, opens the photo grid suited to the
 * current action type. Once the view has loaded it opens one album on its own: the non-empty album
 * whose id was set with setAblumId, or otherwise the largest non-empty album named "Camera". The
 * right navigation button replaces this screen with a camera screen, passing the inherited flow
 * state on through initNewFragment.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView.OnListViewItemClickDelegate;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.util.media.AlbumBucket;
import com.obdaza.android.util.media.AlbumHelper;
import com.elderia.android.R;
import com.elderia.android.mvc.view.common.camera.AblumListView;
import com.elderia.android.mvc.view.common.camera.AlbumListCell;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar.ElderiaNavButtonStyle;

import java.util.ArrayList;

/**
 * 图片工具 图片墙幕布
 * 
 */
public class AlbumListFragment extends
		CameraBaseFragment implements
		OnListViewItemClickDelegate<AlbumBucket, AlbumListCell>
{
	/**
	 * Applied in onCreateView before the parent builds the root view.
	 */
	public static final int layoutId = R.layout.common_camera_album_list_fragment;
	
	private AblumListView listView;
	
	/**
	 * Zero means no preferred album; a nonzero id that matches no non-empty album also falls back
	 * to the Camera album.
	 */
	private long albumId;
	
	/*
	 * 以下为继承方法
	 */
	
	@Override
	protected void loadView(ViewGroup rootView)
	{
		super.loadView(rootView);
		// viewDidLoad uses this list to show and auto-open albums.
		listView = (AblumListView) getViewById(R.id.tableListView);
	}
	
	/**
	 * 实现头部按钮左事件
	 * 
	 * @param leftButton
	 */
	@Override
	public void navigatorBarLeftAction(NavigatorBarButtonInterface leftButton)
	{
		// The left button, labelled cancel, behaves exactly like the back button.
		navigatorBarBackAction(leftButton);
	}
	
	/**
	 * 设置头部导航栏信息
	 * 
	 * @param bar
	 */
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar bar)
	{
		setTitle(R.string.albumlist_title);
		setNavLeftButton(R.string.cancel);
		setNavRightButton(ElderiaNavButtonStyle.camera);
	}
	
	/**
	 * 点击右侧按钮回调
	 * 
	 * @param rightButton
	 */
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface rightButton)
	{
		CameraBaseFragment fragment;
		// Same choice as the capture button in AlbumCameraFragmentPartial: story camera for
		// multiple choose, single camera otherwise.
		if (actionType == CameraActionType.MultipleChoose)
		{
			fragment = new StoryCameraFragment();
		}
		else
		{
			fragment = new CameraFragment();
		}
		// The camera is presented modally rather than pushed, so the flow state is copied here
		// directly.
		initNewFragment(fragment);
		presentModalNavigationActivity(fragment, true);
		// This screen's activity is dismissed once the camera is presented, so the camera replaces
		// the album list.
		dismissActivityWithAnim();
	}

	/**
	 * 布局
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return View
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		setRootViewLayoutId(layoutId);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 相册列表点击事件
	 * 
	 * @param model 相册
	 * @param cell 点击的单元格
	 */
	@Override
	public void onListViewItemClick(AlbumBucket model, AlbumListCell cell)
	{
		// With no action type set, a tap opens nothing.
		if (actionType == null) return;
		switch (actionType)
		{
			// All three single modes share the single-photo grid; whether to edit or finish is
			// decided later by actionSelect.
			case SingleAvatarEdit:
			case SinglePersonThemeEdit:
			case SingleChoose:
				PhotoListFragment photoListFragment = new PhotoListFragment();
				// The grid receives the tapped album; pushFragment in the base class copies the
				// shared flow state as well.
				photoListFragment.albumInfo = model;
				pushFragment(photoListFragment);
				break;
			case MultipleChoose:
				PhotoListMultipleFragment photoListMultipleFragment = new PhotoListMultipleFragment();
				photoListMultipleFragment.albumInfo = model;
				pushFragment(photoListMultipleFragment);
				break;
		}
	}
	
	/**
	 * 设置默认打开的相册ID
	 * 
	 * @param albumId
	 */
	public void setAblumId(long albumId)
	{
		this.albumId = albumId;
	}
	
	/**
	 * 初始化
	 * 
	 * @param rootView 根布局
	 */
	@Override
	protected void viewDidLoad(ViewGroup rootView)
	{
		super.viewDidLoad(rootView);
		// The list may be null; listView receives it as is, and the auto-open step below is
		// skipped.
		ArrayList<AlbumBucket> albums = AlbumHelper.getAlbumList(getActivity());
		listView.setItemClickDelegate(this);
		listView.setModelList(albums);
		listView.viewDidLoad();
		// 自动打开指定相册，否则打开图片最多的相机相册
		if (albums != null)
		{
			AlbumBucket album = null;
			AlbumBucket cameraAlbum = null;
			for (AlbumBucket eachAlbum : albums)
			{
				// Empty albums are never auto-opened, even when their id matches.
				if (eachAlbum.count <= 0) continue;
				// A requested id wins and stops the search at the first match, so a Camera album
				// seen earlier is ignored.
				if (albumId != 0 && eachAlbum.bucketId == albumId)
				{
					album = eachAlbum;
					break;
				}
				else if ("Camera".equalsIgnoreCase(eachAlbum.bucketName))
				{
					if (cameraAlbum == null){
						cameraAlbum = eachAlbum;
						continue;
					}
					// Among several albums named Camera, in any letter case, the one with the most
					// photos is kept and a tie keeps the earlier one; for example counts 12 then
					// 30 pick the second.
					if (cameraAlbum.count < eachAlbum.count)
					{
						cameraAlbum = eachAlbum;
					}
				}
			}
			if (album != null){
				// A null cell is passed because no row was actually tapped.
				onListViewItemClick(album, null);
			}
			else if (cameraAlbum != null){
				onListViewItemClick(cameraAlbum, null);
			}
		}
	}
}
