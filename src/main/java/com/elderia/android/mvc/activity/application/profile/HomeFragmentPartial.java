/*
 * Abstract helper that drives a story list for a fragment. It connects a HomeTableView to a
 * ListCache<Story>; a subclass must assign that cache to mService before viewDidLoad runs. Tapping
 * a photo opens a viewer, and tapping a cell menu or a comment first locates the story and records
 * viewTop, which scrollToView later uses to scroll the cell just above the comment bar. When the
 * comment service succeeds, the cell located last is deselected. Focus changes on the comment bar
 * add or remove bottom padding on the table and hide or show the tab bar.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.util.text.LasqueTouchTextView;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.story.StoryPhotoViewerFragment;
import com.elderia.android.mvc.view.application.profile.HomeCellView;
import com.elderia.android.mvc.view.application.profile.HomeTableView;

public abstract class HomeFragmentPartial extends HomeCommentPartial implements BaseService2.ServiceListener, HomeCellView.HomeCellViewDelegate {
		
	public HomeFragmentPartial(ElderiaFragment fragment) {
		super(fragment);
	}
	
	/** 数据源 **/
	protected ListCache<Story> mService;
	/** 内容容器 **/
	protected HomeTableView tableView;
	/**
	 * Cell of the story last passed to locateModel; onServiceSucceed deselects it.
	 */
	protected HomeCellView currentCell;

	@Override
	public void loadView(ViewGroup rootView) {
		super.loadView(rootView);
		tableView= (HomeTableView)getViewById(R.id.tableView);
		tableView.setCellDelegate(this);
		publishBar.setTabbarHeight(tabbarHeight());
		// Registering here routes the comment service's results to onServiceSucceed and
		// onServiceError below.
		commentService.addDelegate(this);
	}

	@Override
	public void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		// mService must already be non-null here, because the table and the share helper both take
		// it as their data source.
		tableView.setService(mService);
		tableView.viewDidLoad();
		sharePartial.setStoryService(mService);
	}
	
	@Override
	public void onDestroyView() {
		// The data source is released before the base tear-down runs.
		mService.release();
		super.onDestroyView();
	}
	
	@Override
	public void onFragmentAnimationEnd(boolean isRepeat, boolean isShow) {
		// Refresh happens only on a repeated animation that is not a show: both isRepeat true and
		// isShow false must hold.
		if (!isRepeat || isShow) return;
		mService.refresh(false);
	}
	
	@Override
	public void onCellViewSelectPhoto(int position, Story model) {
		StoryPhotoViewerFragment controller = new StoryPhotoViewerFragment();
		controller.model = model;
		controller.index = position;
		controller.setStoryService(mService);
		pushModalNavigationActivity(controller, true);
	}

	@Override
	public void onCellViewSelectMenu(View cellView, Story model) {
		selectCellComment(cellView, model, null);
	}
	
	private void selectCellComment(View cellView, Story story, Comment comment) {
		locateModel(story);
		// viewTop becomes the bottom edge of the tapped view inside its cell, e.g. a top of 120
		// plus a height of 40 gives 160.
		viewTop = tableView
				.viewInCellTop(
						position,
						cellView) + cellView.getHeight();
		// A null comment means the story menu was tapped; otherwise a comment was tapped, and the
		// tab bar is hidden only when that comment's author is not the current user.
		if(comment == null) {
			showCommentBarWithMenu(story);
		} else {
			if(comment.user.userId != UserManager.getUserId()) {
				showTabbar(false);
			}
			
			onCommentsSelected(comment);
		}
	}
	
	@Override
	public void onCommentsViewLongPress(Comment comment, Story story,
			LasqueTouchTextView textView) {
		locateModel(story);
		onCommentsLongPress(comment);
	}	

	/**
	 * A null story leaves position and currentCell as they were from the last located story.
	 */
	private void locateModel(Story story) {
		if(story == null) {
			return;
		}
		
		commentService.setStory(story);
		// List position counts header rows, so story index 3 with one header gives position 4.
		position = mService.indexOf(story) + tableView.getHeaderViewsCount();
		currentCell = tableView.listViewAt(position);
	}
	
	@Override
	public void onCommentsViewSelected(Comment comment, Story story,
			LasqueTouchTextView textView) {
		selectCellComment(textView, story, comment);
	}
	
	@Override
	public void onCommentsViewSelected(User user, Story story) {
		onCommentsSelected(user);
	}
	
	@Override
	public void onServiceSucceed(boolean isSended) {
		// Stays null until a story has been located.
		if(currentCell != null) {
			currentCell.onCellDeselected();
		};
	};
	
	@Override
	public void onServiceError(String errorDescription) {
		
	};
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		if(!hasFocus) {
			// Losing focus removes the bottom padding; gaining focus pads by tabbarHeight so the
			// last rows can still scroll above the bar.
			tableView.setPadding(0, 0, 0, 0);
			showTabbar(true);
		} else {
			tableView.setPadding(0, 0, 0, tabbarHeight());
		}
	}

	protected void showCommentBarWithMenu(Story model) {
		if(currentCell != null) {
			// Replaces the viewTop computed in selectCellComment with the full height of the
			// located cell.
			viewTop = currentCell.getHeight();
		}
		
		showTabbar(false);
		// Clears currentComment so the bar opens with no comment as its target.
		currentComment = null;
		publishBar.showBar(null);
	}

	@Override
	protected void scrollToView() {
		// The offset is viewTop plus the comment bar height when a tab bar height exists, e.g. 160
		// + 50 = 210.
		int scroll = viewTop;
		if(tabbarHeight() > 0) {
			scroll += publishBar.commentBarHeight();
		}

		tableView.scrollToPosition(position, scroll, true);
	}
}
