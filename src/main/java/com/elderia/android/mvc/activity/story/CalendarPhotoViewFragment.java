/*
 * Pages through the photos of the calendar stories matching item.timestamp, loaded by
 * CalendarStoryList. The caller sets item, and optionally delegate, before the view loads.
 * loadView builds the service and shows a placeholder mini image for item.mid, and viewDidLoad
 * starts the load. When the service finishes, serviceCompleted rebuilds the pager, stepping index
 * back after a delete, and closes the viewer once no stories remain. On back, the delegate learns
 * whether a delete happened.
 */
package com.elderia.android.mvc.activity.story;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.entity.StoryPosition;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.SyncRecord;
import com.elderia.android.mvc.activity.common.PhotoViewerFragment;
import com.elderia.android.mvc.view.story.CaledarPhotoViewerStatusbar;
import com.elderia.android.service.story.CalendarStoryList;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class CalendarPhotoViewFragment extends PhotoViewerFragment
{

	public static final int layoutId = R.layout.story_calendar_photo_viewer_fragment;

	public CalendarPhotoViewFragment()
	{
		super();
		setRootViewLayoutId(R.layout.story_calendar_photo_viewer_fragment);
	}

	public static interface CalendarPhotoViewFragmentDelegate
	{
		void onCalendarPhotoViewBack(SyncRecord item, boolean deleted);
	}

	/**
	 * Placeholder shown until the first pager reload fades it out, removes it and sets it to null.
	 */
	LasqueRemoteImageView preImageView;
	private CalendarStoryList storyService;
	private SyncRecord item;

	/**
	 * Set only after a delete completes; reported to the delegate on back.
	 */
	private boolean deleted;
	private CalendarPhotoViewFragmentDelegate delegate;
	private Story currentStory;
	private CaledarPhotoViewerStatusbar statusBar;

	@Override
	protected long getCurrentStoryId()
	{
		// 0 until a page change has picked a story.
		return currentStory != null ? currentStory.storyId : 0;
	}

	@Override
	protected int getPhotoTotal()
	{
		return storyService.getImageCount();
	}

	@Override
	public void lasqueViewPagerPageChanged(int page, int beforePage)
	{
		// currentStory is updated before the super call, so getCurrentStoryId already returns the
		// new page's story if super reads it.
		StoryPosition c = storyService.getPosition(page);
		currentStory = storyService.getStory(c);
		super.lasqueViewPagerPageChanged(page, beforePage);
		statusBar.setModel(currentStory, c);
		titleView.setDate(currentStory.created);
	}

	@Override
	protected void loadView(ViewGroup rootView)
	{
		super.loadView(rootView);

		storyService = new CalendarStoryList();
		storyService.addDelegate(getStoryServiceDelegate());

		statusBar = (CaledarPhotoViewerStatusbar) getViewById(R.id.statusBar);

		preImageView = (LasqueRemoteImageView) getViewById(R.id.preImageView);
		// setItem must be called before the view loads, since item is read here without a check.
		preImageView.setImageUrl(UserManager.getMiniImageUrl(item.mid));
	}

	@Override
	public void onAlertConfirm(AlertDialog alert)
	{
		if (storyService != null)
		{
			// The current page's zoom is reset before the delete starts.
			pagerView.restZoom(index);
			hubShow(R.string.story_deleting);
			storyService.deleteItem(currentStory);
		}
	}

	@Override
	public boolean onBack()
	{
		if (delegate != null)
		{
			// Does nothing once removeStoryService has cleared delegate.
			delegate.onCalendarPhotoViewBack(item, deleted);
		}
		return super.onBack();
	}

	@Override
	public void onPhotoViewerSelectBack()
	{
		// handleEmpty also ends up here, so an emptied calendar still reports deleted to the
		// delegate.
		onBack();
		super.onPhotoViewerSelectBack();
	}

	@Override
	public void onSingleTapConfirmed()
	{
		super.onSingleTapConfirmed();
		statusBar.pullWithAnim(photoNavbar.isHidden());
	}

	@Override
	protected void removeStoryService()
	{
		if (storyService != null)
		{
			storyService.removeDelegate(getStoryServiceDelegate());
		}
		delegate = null;
		super.removeStoryService();
	}

	@Override
	protected void serviceCompleted()
	{
		if (storyService.getServiceType() == BaseService2.ServiceType.DeleteType)
		{
			deleted = true;
			if (!handleEmpty())
			{
				// index moves back by the image count of the deleted story, clamped at 0. Index 5
				// with a 3-image story gives 2; index 1 with 3 images gives -2, which becomes 0.
				index = index - currentStory.images.size();
				if (index < 0)
				{
					index = 0;
				}
				reloadPager();
				// Runs after reloadPager so the new page list exists; false jumps without
				// animation.
				pagerView.setCurrentItem(index, false);
			}
		}
		else
		{
			if (!handleEmpty())
			{
				reloadPager();
			}
		}
	}

	@Override
	protected void serviceError()
	{
		// On error the pager is not reloaded; the viewer only closes if nothing is loaded.
		handleEmpty();
	}

	public void setDelegate(CalendarPhotoViewFragmentDelegate delegate)
	{
		this.delegate = delegate;
	}

	public void setItem(SyncRecord item)
	{
		this.item = item;
	}

	@Override
	protected void viewDidLoad(ViewGroup rootView)
	{
		super.viewDidLoad(rootView);
		hubShow(R.string.story_detail_loading);
		storyService.setCalendar(item.timestamp);
	}

	private boolean handleEmpty()
	{
		if (storyService.getCount() == 0)
		{
			// An empty result leaves the viewer and reports back, so callers skip reloading.
			onPhotoViewerSelectBack();
			return true;
		}
		return false;
	}

	private void reloadPager()
	{
		if (preImageView != null)
		{
			// Fades over 200 ms, then removes the placeholder from the root view; the null check
			// keeps later reloads from animating it again.
			ViewPropertyAnimator.animate(preImageView).alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animator)
				{
					ViewGroup viewRootView = (ViewGroup) getRootView();
					if (viewRootView != null)
					{
						viewRootView.removeView(preImageView);
						preImageView = null;
					}
				}
			});
		}
		pagerView.setModelList(storyService.getImages());
		pagerView.reloadData();
		// Passing beforePage 0 refreshes currentStory, the status bar and the title for index
		// after the model list changes.
		lasqueViewPagerPageChanged(index,0);
	}
}
