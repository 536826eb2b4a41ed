/*
 * Full-screen pager over the photos chosen for a new story, where the user can delete photos. The
 * caller sets the public selectedList and index and calls setDelegate before the view loads, and
 * viewDidLoad opens the pager at index. Page changes update the position title and index, and the
 * action sheet's delete removes the current photo. Leaving by back or by the nav bar hands the
 * list to the delegate's onSelectedPhotos and dismisses the screen.
 */
package com.elderia.android.mvc.activity.story;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueViewPager;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;
import com.elderia.android.mvc.view.common.PhotoViewerNavigatorBar;
import com.elderia.android.mvc.view.story.create.PhotoBlockViewer;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;

import java.util.ArrayList;

public class StoryCreatePhotoViewerFragment extends ElderiaFragment
		implements
			LasqueActionSheet.OnActionSheetClickDelegate,
			LasqueViewPager.LasqueViewPagerDelegate,
			PhotoViewerNavigatorBar.PhotoViewerNavigatorBarBackListener,
			PhotoViewerNavigatorBar.PhotoViewerNavigatorBarMoreListener
{

	public static final int layoutId = R.layout.story_create_photo_viewer_fragment;

	public StoryCreatePhotoViewerFragment()
	{
		super();
		setRootViewLayoutId(layoutId);
	}

	private PhotoViewerNavigatorBar photoNavigatorBar;

	public ArrayList<ImageItem> selectedList;
	private PhotoBlockViewer photoPager;
	public int index;
	private CameraBaseFragment.OnCameraFragmentSelectedDelegate delegate;

	private void updateTitle(int index)
	{
		this.index = index;
		if (selectedList == null)
		{
			return;
		}
		// Shows a 1-based position over the total: index 0 of 4 photos reads 1/4.
		photoNavigatorBar.setTitle(String.format("%s/%s", index + 1, selectedList.size()));
	}

	@Override
	public void lasqueViewPagerPageChanged(int page, int beforePage)
	{
		updateTitle(page);
		if (page != beforePage)
		{
			// Resets the zoom of the page just left.
			photoPager.restZoom(beforePage);
		}
	}

	@Override
	protected void loadView(ViewGroup rootView)
	{
		super.loadView(rootView);

		// Allows free rotation while viewing photos.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		photoPager = (PhotoBlockViewer) getViewById(R.id.pagerView);
		photoPager.setDelegate(this);
		photoPager.setPageMargin(context.dip2px(10.0F));
		photoPager.viewDidLoad();

		photoNavigatorBar = (PhotoViewerNavigatorBar) getViewById(R.id.photoNavbar);
		photoNavigatorBar.setActionListener(this, this);
	}

	@Override
	public void onActionSheetClicked(final LasqueActionSheet s, int index)
	{
		// Only the delete button acts; cancel leaves the list alone.
		if (index == s.destructiveIndex)
		{
			// Removes by position. If the last photo was removed, index steps back: 3 photos at
			// index 2 leave 2 photos at index 1, while index 0 stays 0 and shows the photo that
			// followed.
			selectedList.remove(this.index);
			if (this.index >= selectedList.size())
			{
				this.index--;
			}

			if (selectedList.isEmpty())
			{
				// Removing the last photo closes the viewer and reports the empty list.
				onPhotoViewerSelectBack();
			}
			else
			{
				updateTitle(this.index);
				photoPager.reloadData();
				photoPager.setCurrentItemRightNow(this.index);
			}
		}
	}

	@Override
	public boolean onBack()
	{
		onPhotoViewerSelectBack();
		// Back always goes through onPhotoViewerSelectBack so the delegate receives the current
		// list.
		return false;
	}

	@Override
	public void onDestroyView()
	{
		// Cleared before super, so no selection is reported after the view is gone.
		delegate = null;
		super.onDestroyView();
	}

	@Override
	public void onPhotoViewerSelectBack()
	{
		if (delegate != null)
		{
			delegate.onSelectedPhotos(selectedList);
		}
		dismissActivityWithAnim();
	}

	@Override
	public void onPhotoViewerSelectMore()
	{
		ElderiaActionSheet sheet = ElderiaActionSheet.ins(activity);
		sheet.init(R.string.story_create_delete_photo_title, R.string.cancel, R.string.delete, new int[0]).showInView(this);
	}

	public void setDelegate(CameraBaseFragment.OnCameraFragmentSelectedDelegate delegate)
	{
		this.delegate = delegate;
	}

	@Override
	protected void viewDidLoad(ViewGroup rootView)
	{
		super.viewDidLoad(rootView);
		// A null list leaves the pager and title empty.
		if (selectedList != null)
		{
			updateTitle(index);
			photoPager.setModelList(selectedList);
			photoPager.reloadData();
			photoPager.setCurrentItemRightNow(index);
		}
	}
}
