/*
 * Shows a group's home page by handing its view work to a GroupHomeFragmentPartial and forwarding
 * view load, destroy, detach and animation-end events to it. setGroup must be called before the
 * view loads: the partial reads getGroup() in loadView, and navigatorBarLoaded uses the group's
 * name as the title, so a null group throws there.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Group2;

/**
 * 群组主页
 */
public class GroupHomeFragment extends ElderiaFragment {
	/** 用户主页组件 **/
	private GroupHomeFragmentPartial partial;
	/** 群组数据 **/
	private Group2 group;

	/**
	 * 默认实现方法
	 */
	public GroupHomeFragment() {
		setRootViewLayoutId(R.layout.application_profile_user_home_fragment);
	}

	/**
	 * @return the group
	 */
	public Group2 getGroup() {
		return group;
	}

	@Override
	protected void loadView(ViewGroup viewGroup) {
		super.loadView(viewGroup);
		// The partial is created here, so the later forwards in onDestroyView, onDetach and
		// viewDidLoad rely on loadView having run first.
		partial = new GroupHomeFragmentPartial(this);
		partial.loadView(viewGroup);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);

		showBackButton(true);
		setTitle(group.name);
	}

	@Override
	public void onDestroyView() {
		// The partial tears down before the base class does.
		partial.onDestroyView();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		partial.onDetach();
		super.onDetach();
	}

	@Override
	protected void onFragmentAnimationEnd(boolean enter, boolean nextAnim) {
		partial.onFragmentAnimationEnd(enter, nextAnim);
	}

	@Override
	protected void viewDidLoad(ViewGroup viewGroup) {
		super.viewDidLoad(viewGroup);
		partial.viewDidLoad(viewGroup);
	}

	/**
	 * 设置Group
	 * 
	 * @param group
	 */
	public GroupHomeFragment setGroup(Group2 group) {
		this.group = group;
		// Returns this so the call can be chained right after construction.
		return this;
	}

}
