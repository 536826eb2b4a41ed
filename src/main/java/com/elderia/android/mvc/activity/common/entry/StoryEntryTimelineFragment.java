/*
 * Timeline variant of the story entry screen, which forwards loadView, viewDidLoad, animation end,
 * onDestroyView and onDetach to a StoryEntryTimelineFragmentPartial that does the timeline work.
 * The left button swaps in the calendar fragment. After the entry animation ends with no further
 * animated page, a fragment waiting in ReceiveEntryActivity is pushed on top.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.story.StoryEntryTimelineFragmentPartial;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

/**
 * 故事时间线页面<br>
 * 
 */
public class StoryEntryTimelineFragment extends StoryEntryFragment {
	public StoryEntryTimelineFragment() {
		this.setRootViewLayoutId(layoutId);
	}

	/** 时间线部分 */
	private StoryEntryTimelineFragmentPartial timelinePartial;

	@Override
	protected void loadView(ViewGroup rootView) {
		// super runs first so albumCameraPartial exists before the timeline partial is built and
		// loaded.
		super.loadView(rootView);
        timelinePartial = new StoryEntryTimelineFragmentPartial(this);
        timelinePartial.loadView(rootView);
	}
	
	/**
	 * 导航栏左侧按钮响应事件
	 * 
	 * @param navButton
	 */
	@Override
	public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton) {
	    this.tabToggleFragment(new StoryEntryCalendarFragment());
	}

	/** 导航栏初始化完成后执行 */
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		// 设置导航栏左侧按钮
		this.setNavLeftButton(ElderiaNavigatorBar.ElderiaNavButtonStyle.calendar);
	}

	/** 当前View将要被移除之前执行 */
	@Override
	public void onDestroyView() {
		// The partial is torn down before the parent destroys albumCameraPartial and the view.
		timelinePartial.onDestroyView();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		timelinePartial.onDetach();
		super.onDetach();
	}

	/** 动画结束后执行 */
	@Override
	protected void onFragmentAnimationEnd(boolean isLastFragment,
			boolean isNextFragmentUseAnimation) {
		// The partial sees every animation end; the pending-fragment push below only follows the
		// last-page, no-next-animation case.
		timelinePartial.onFragmentAnimationEnd(isLastFragment, isNextFragmentUseAnimation);
		// 如果 返回最后一页 并且 将前往下一页为否
		if (isLastFragment && !isNextFragmentUseAnimation) {
			// 获取等待中的页面
			ElderiaFragment fragment = ReceiveEntryActivity.getHanlderFragment();
			// Null means no page is waiting, so nothing is pushed.
			if (fragment != null)
				pushModalNavigationActivity(fragment);
		}
	}

	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		timelinePartial.viewDidLoad(rootView);
	}
	
	/** 时间线布局 */
	public static final int layoutId = R.layout.application_profile_user_home_fragment;
}
