/*
 * Fragment showing one user's story timeline. It builds a UserHomeFragmentPartial in loadView and
 * forwards its lifecycle calls to it. setUser must be called before the fragment is shown: the
 * partial reads getUser while loading, and navigatorBarLoaded dereferences user for the title.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.User;

/** 某个用户的写作界面 **/
public class UserHomeFragment extends ElderiaFragment {
	public static final int layoutId = R.layout.application_profile_user_home_fragment;
	
	private User user;
	private UserHomeFragmentPartial partial;
	
	public UserHomeFragment() {
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup rootView) {
		super.loadView(rootView);
		partial = new UserHomeFragmentPartial(this);
		partial.loadView(rootView);
	}
	
	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		partial.viewDidLoad(rootView);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		showBackButton(true);
		// Title uses the user's note if set, else the nickname, per getNoteOrNickname.
		setTitle(user.getNoteOrNickname());
	}
	
	@Override
	protected void onFragmentAnimationEnd(boolean isRepeat, boolean isShow) {
		partial.onFragmentAnimationEnd(isRepeat, isShow);
	}
	
	@Override
	public void onDestroyView() {
		// The partial tears down before the fragment's own view is destroyed.
		partial.onDestroyView();
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		partial.onDetach();
		super.onDetach();
	}
	
	public User getUser() {
		return user;
	}

	public UserHomeFragment setUser(User user) {
		this.user = user;
		return this;
	}
}
