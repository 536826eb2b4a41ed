/*
 * Sets up the timeline for the user held by the owning UserHomeFragment. After the base loadView
 * it creates a StoryTimelineService for that user as mService, sets the cell layout, and adds a
 * user header above the list.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.mvc.view.application.profile.UserHomeHeaderView;
import com.elderia.android.service.list.StoryTimelineService;

public class UserHomeFragmentPartial extends ProfileHomeFragmentPartial {
	private UserHomeFragment fragment;
	
	private UserHomeHeaderView headerView;
	
	public UserHomeFragmentPartial(UserHomeFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	
	@Override
	public void loadView(ViewGroup rootView) {
		super.loadView(rootView);
		// Created in loadView because the base viewDidLoad hands mService to the table and starts
		// its load.
		mService = new StoryTimelineService(fragment.getUser());
		tableView.setCellLayoutId(R.layout.mvc_view_application_profile_user_home_cell_view);
		
		headerView = (UserHomeHeaderView)context.inflate(R.layout.mvc_view_application_profile_user_home_header_view, tableView);
		headerView.setUser(fragment.getUser());
		tableView.addInTopHolderView(headerView);
	}
	
	@Override
	public void onDestroyView() {
		// Drops the fragment reference before the base releases mService.
		fragment = null;
		super.onDestroyView();
	}
}
