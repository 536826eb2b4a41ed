/*
 * Profile version of the story list. It adds a background and an empty view, and it starts loading
 * data once the base wiring is done. It shows a loading hub before the base refresh runs. A menu
 * tap on another user's story opens a report action sheet with an extra comment button. A menu tap
 * on the user's own story opens the comment bar directly. Because tabbarHeight returns the comment
 * bar height, the base padding and scroll offsets use that height.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.activity.common.ReportFragmentPartial.ReportFragmentPartialDelegate;
import com.elderia.android.mvc.activity.common.ReportFragmentPartial.ReportType;
import com.elderia.android.mvc.view.common.EmptyView;

public abstract class ProfileHomeFragmentPartial extends HomeFragmentPartial {
	public static final int emptyLayoutId = R.layout.mvc_view_application_profile_home_empty_view;
	protected EmptyView emptyView;
	
	public ProfileHomeFragmentPartial(ElderiaFragment fragment) {
		super(fragment);
	}
	
	@Override
	public void loadView(ViewGroup rootView) {
		super.loadView(rootView);
		tableView.setBackgroundResource(R.drawable.common_bg_homepage);
		// The empty view is inflated against the table and then set as the table's empty view.
		emptyView = (EmptyView)context.inflate(emptyLayoutId, tableView);
		emptyView.setColorStyle();
		emptyView.setInfo(R.string.story_empty_other_info);
		tableView.setEmptyView(emptyView);
	}
	
	@Override
	public void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		
		// Called after super.viewDidLoad, so the table already holds mService when data starts
		// loading.
		mService.loadData(false, false);
	}
	
	@Override
	public void onFragmentAnimationEnd(boolean isRepeat, boolean isShow) {
		// Same guard as the base method, so the hub is shown only when the base will refresh.
		if(!isRepeat || isShow) return;
		
		hubShow(R.string.loading);
		super.onFragmentAnimationEnd(isRepeat, isShow);
	}

	@Override
	protected void showCommentBarWithMenu(Story model) {
		// A null model or the current user's own story goes to the base comment bar; any other
		// story goes to the report sheet.
		if(model == null || model.user.userId == UserManager.getUserId()) {
			super.showCommentBarWithMenu(model);
		} else {
			 reportPartial.showActionSheet(ReportType.StoryType, 
					 model.storyId, new ReportOrCommentDelegate(), false);
		}
	}
	
	private class ReportOrCommentDelegate implements ReportFragmentPartialDelegate {

		@Override
		public void onReportWillShow(LasqueActionSheet actionSheet,
				ReportType type, long reportId) {
			// Adds a comment button after the sheet's report buttons.
			actionSheet.addButtonTitle(R.string.comment_first);
		}

		@Override
		public void onReportOtherResult(LasqueActionSheet actionSheet, int buttonIndex,
				ReportType type, long reportId) {
			// Only button index 1 opens the comment bar; other indexes do nothing here.
			if(buttonIndex != 1) {
				return;
			}
			
			// Passing null makes the override above take its base branch, whose body does not use
			// the model.
			showCommentBarWithMenu(null);
		}
		
	}
	
	@Override
	public int tabbarHeight() {
		return publishBar.commentBarHeight();
	}
}
