/*
 * Abstract full-screen story photo pager that ties a StoryPhotoViewer, a navigator bar and that
 * bar's title view together in loadView, so every callback here assumes loadView has already run.
 * Page changes update the tracked index and the "n/total" title, and taps show or hide the bar.
 * The "more" button opens an action sheet: save the current photo to the album (a media scan then
 * sets the final hub title), re-download it, or delete or report it. Subclasses supply the photo
 * total, the current story id and the delete confirmation, and can use a lazily built service
 * listener whose success closes the screen.
 */
package com.elderia.android.mvc.activity.common;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.FileHelper;
import com.obdaza.android.util.camera.MediaScanHandler;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.common.PhotoViewerNavigatorBar;
import com.elderia.android.mvc.view.story.StoryPhotoViewer;
import com.elderia.android.mvc.view.story.StoryPhotoViewerTitle;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;

import java.io.File;

public abstract class PhotoViewerFragment extends ElderiaFragment implements LasqueViewHelper.AlertDelegate, LasqueActionSheet.OnActionSheetClickDelegate, MediaScanHandler.ScanCallback, PhotoViewerNavigatorBar.PhotoViewerNavigatorBarBackListener, PhotoViewerNavigatorBar.PhotoViewerNavigatorBarMoreListener, StoryPhotoViewer.StoryPhotoViewerDelegate
{
	/**
	 * NavigatorBar
	 */
	protected PhotoViewerNavigatorBar		photoNavbar;

	/**
	 * Story 图片浏览器
	 */
	protected StoryPhotoViewer				pagerView;

	/**
	 * 标题框
	 */
	protected StoryPhotoViewerTitle			titleView;

	/**
	 * Current page, set on every page change and used to reset zoom after a configuration change.
	 */
	public int								index;

	protected abstract int getPhotoTotal();

	/**
	 * 获取当前显示的story ID
	 */
	protected abstract long getCurrentStoryId();

	/**
	 * Defaults to true, so the sheet's third button is delete and not report unless a subclass
	 * overrides this.
	 */
	protected boolean isLoginUser()
	{
		return true;
	}

	/**
	 * 监听单击冲动事件
	 */
	@Override
	public void onSingleTapConfirmed()
	{
		// Called with the opposite of the bar's current hidden state, so each confirmed tap flips
		// it.
		this.photoNavbar.pullWithAnim(!this.photoNavbar.isHidden());
	}

	@Override
	public void lasqueViewPagerPageChanged(int index, int oldIndex)
	{
		this.index = index;
		// The position is shown one-based: index 2 with 5 photos gives "3/5".
		this.titleView.setSecondText(String.format("%s/%s", index + 1, this.getPhotoTotal()));

		// Only the page being left has its zoom reset, and only when the page really changed.
		if (index != oldIndex) this.pagerView.restZoom(oldIndex);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The full-sensor orientation set in loadView lets the screen rotate, so the current
		// page's zoom is reset after each change.
		this.pagerView.restZoom(this.index);
	}

	@Override
	protected void loadView(ViewGroup container)
	{
		super.loadView(container);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		this.pagerView = (StoryPhotoViewer) getViewById(R.id.pagerView);
		this.pagerView.setDelegate(this);
		this.pagerView.setPageMargin(context.dip2px(10.0F));
		// The delegate is set before viewDidLoad so page and tap callbacks reach this fragment.
		this.pagerView.viewDidLoad();

		this.photoNavbar = (PhotoViewerNavigatorBar) getViewById(R.id.photoNavbar);
		this.photoNavbar.setActionListener(this, this);

		// The title view is inflated into the bar and then set as its title;
		// lasqueViewPagerPageChanged writes to it.
		titleView = (StoryPhotoViewerTitle) context.inflate(R.layout.mvc_view_story_photo_viewer_navigator_title, this.photoNavbar);
		this.photoNavbar.setTitleView(titleView);

		// reportPhotoAction and onDestroy both use this, so they rely on loadView having run.
		reportPartial = new ReportFragmentPartial(this);
	}

	@Override
	public void onPhotoViewerSelectBack()
	{
		dismissActivityWithAnim();
	}

	@Override
	public void onPhotoViewerSelectMore()
	{
		// Save is button 0 and reload is button 1; the third button, added below, is index 2.
		LasqueActionSheet sheet = ElderiaActionSheet.ins(activity).init(0, R.string.cancel, 0, new int[] { R.string.photo_viewer_type_save_button, R.string.photo_viewer_type_load_button });
		if (isLoginUser())
		{
			sheet.addButtonTitle(R.string.delete);
			sheet.destructiveIndex = 2;
		}
		else
		{
			sheet.addButtonTitle(R.string.report_button);
		}
		sheet.showInView(this);
	}

	@Override
	public void onActionSheetClicked(LasqueActionSheet sheet, int index)
	{
		// Cancel returns before the switch, whatever index the cancel button has.
		if (sheet.cancelIndex == index) return;
		switch (index)
		{
		case 0:
			File photo = pagerView.getCurrentPhoto();
			// With no current photo file there is only a toast, and no hub is shown.
			if (photo == null)
			{
				context.showToast(R.string.photo_viewer_save_failed_loading);
				return;
			}
			this.hubShow(R.string.photo_viewer_saving);
			// On a failed copy the hub shown just above is switched to a failure title, and no
			// scan starts.
			photo = FileHelper.copyToAlbum(photo, "Camera");
			if (photo == null)
			{
				LasqueProgressHub.setTitle(R.string.photo_viewer_save_failed_read, 600L);
				return;
			}
			// The scan reports back through onScanCompleted, which sets the final hub title.
			new MediaScanHandler(getActivity(), photo, this, "image/jpeg");
			break;
		case 1:
			if (!pagerView.reDownloadPhoto())
			{
				context.showToast(R.string.photo_viewer_loading);
			}
			break;
		// Index 2 means delete or report, chosen by the same isLoginUser check used when the sheet
		// was built.
		case 2:
			if (isLoginUser())
			{
				LasqueViewHelper.alert(this, context, getActivity(), R.string.story_delete_title, R.string.story_delete_msg, R.string.cancel, R.string.delete);
			}
			else
			{
				this.reportPhotoAction();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		// A null URI means the scan failed, even though the file was copied.
		LasqueProgressHub.setTitle((uri == null) ? R.string.photo_viewer_save_failed_scan : R.string.photo_viewer_save_succeed, 600L);
	}

	@Override
	public abstract void onAlertConfirm(AlertDialog alertDialog);

	/**
	 * Built lazily by getStoryServiceDelegate and dropped in onDestroyView.
	 */
	private StoryServiceDelegate	storyServiceDelegate;

	/**
	 * 删除Story单例
	 */
	protected StoryServiceDelegate getStoryServiceDelegate()
	{
		if (storyServiceDelegate == null)
		{
			storyServiceDelegate = new StoryServiceDelegate();
		}
		return storyServiceDelegate;
	}

	/**
	 * Turns service success into serviceCompleted, which closes the screen, and errors into
	 * serviceError, which does nothing by default.
	 */
	public class StoryServiceDelegate implements BaseService2.ServiceListener
	{
		@Override
		public void onServiceSucceed(boolean isCacheData)
		{
			serviceCompleted();
		}

		@Override
		public void onServiceError(String message)
		{
			serviceError();
		}
	}

	/**
	 * The next getStoryServiceDelegate call then builds a new listener.
	 */
	protected void removeStoryService()
	{
		this.storyServiceDelegate = null;
	}

	protected void serviceCompleted()
	{
		this.dismissActivityWithAnim();
	}

	protected void serviceError()
	{
	}

	@Override
	public void onDestroyView()
	{
		removeStoryService();
		super.onDestroyView();
	}

	/**
	 * 举报处理句柄
	 */
	private ReportFragmentPartial	reportPartial;

	public void reportPhotoAction()
	{
		// Reports the subclass's current story id as a story; the partial sends nothing when that
		// id is below 1.
		reportPartial.report(ReportFragmentPartial.ReportType.StoryType, getCurrentStoryId());
	}

	@Override
	public void onDestroy()
	{
		// The partial drops its request task and delegate before the fragment itself is destroyed.
		reportPartial.onDestroy();
		super.onDestroy();
	}
}
