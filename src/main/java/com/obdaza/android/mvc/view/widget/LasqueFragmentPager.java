/*
 * ViewPager whose fragments and page count come from a delegate through a FragmentPagerAdapter
 * created in bindView. It reports each selected page and an "ended" gesture. The end is detected
 * by tracking scroll-state transitions: a drag that returns straight to idle while on the last
 * page.
 */
package com.obdaza.android.mvc.view.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Fragment分页控件
 * <p>
 * 页面由代理创建，滑过最后一页时通知代理
 */
public class LasqueFragmentPager extends ViewPager {

	/**
	 * 代理
	 */
	private LasqueFragmentPagerDelegate delegate;

	/**
	 * 上一次滑动状态
	 */
	private int lastScrollState = SCROLL_STATE_IDLE;

	public LasqueFragmentPager(Context context) {
		super(context);
	}

	public LasqueFragmentPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定代理并创建页面
	 */
	public void bindView(FragmentManager fragmentManager, LasqueFragmentPagerDelegate delegate) {
		this.delegate = delegate;
		// setOnPageChangeListener holds one listener, so setting another elsewhere would stop
		// these callbacks.
		setOnPageChangeListener(pageChangeListener);
		setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when the manager has no fragment for
				// that position yet, and reuses existing ones otherwise.
				return LasqueFragmentPager.this.delegate.lasqueViewPagerBuildFragment(position);
			}

			@Override
			public int getCount() {
				return LasqueFragmentPager.this.delegate.lasqueViewPagerTotal();
			}
		});
	}

	/**
	 * 页面切换监听：切换时通知代理，在最后一页继续向后拖动 (拖动后未切换页面即停止) 时视为结束
	 */
	private final OnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (delegate != null) delegate.lasqueViewPagerPageChanged(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// With 3 pages, dragging past page 2 goes DRAGGING then IDLE and fires; a drag that
			// changes pages passes through SETTLING first, so it does not fire.
			if (delegate != null && lastScrollState == SCROLL_STATE_DRAGGING && state == SCROLL_STATE_IDLE
					&& getCurrentItem() == delegate.lasqueViewPagerTotal() - 1)
				delegate.lasqueViewPagerEnded();
			// Recorded after the check, so the next call compares against this state.
			lastScrollState = state;
		}
	};

	/**
	 * 分页代理
	 */
	public interface LasqueFragmentPagerDelegate {
		/**
		 * 创建索引对应的页面
		 */
		Fragment lasqueViewPagerBuildFragment(int index);

		/**
		 * 页面切换
		 */
		void lasqueViewPagerPageChanged(int index);

		/**
		 * 页面总数
		 */
		int lasqueViewPagerTotal();

		/**
		 * 滑过最后一页
		 */
		void lasqueViewPagerEnded();
	}
}
