/*
 * A single welcome page. The pager activity sets its index and last-page flag before it is shown.
 * loadView binds the views and hides the done button except on the last page. viewDidLoad colors
 * the background from colors[index] and loads title and picture drawables looked up by name with
 * the index as suffix. The done button notifies a delegate held through a weak reference, at most
 * once.
 */
package com.elderia.android.mvc.activity.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;

import java.lang.ref.WeakReference;

public class WelcomeFragment extends ElderiaFragment implements View.OnClickListener {

	// 资源ID
	public static final int layoutId = R.layout.guide_welcome_page_fragment;

	// Page背景颜色
	public static final int[] colors = new int[] { Color.parseColor("#f92b2b"),
			Color.parseColor("#ff5500"), Color.parseColor("#8125ac"),
			Color.parseColor("#0068b7"), Color.parseColor("#8fc31f") };

	// Fragment页码
	private int index;

	// 弱引用的接口
	private WeakReference<WelcomeFragmentDelegate> delegate;

	// 标题
	private ImageView titleView;

	// 图片
	private ImageView comicView;

	// 完成
	private boolean ended;

	// 是否最后一页
	private boolean isLastPage;

	// 完成按钮
	private LasqueButton doneButton;

	/**
	 * 设置页码
	 */
	public void setIndex(int index, boolean isLastPage) {
		// Must be called before the view loads, since viewDidLoad indexes colors with it; an index
		// outside 0..4 throws ArrayIndexOutOfBoundsException there.
		this.index = index;
		this.isLastPage = isLastPage;
	}

	/**
	 * 设置代理
	 */
	public void setDelagete(WelcomeFragmentDelegate delagete) {
		// The weak reference lets the delegate be collected independently of this fragment;
		// passing null clears it.
		if (delagete != null) {
			this.delegate = new WeakReference<WelcomeFragmentDelegate>(delagete);
		} else {
			this.delegate = null;
		}
	}

	/**
	 * 获取代理
	 */
	public WelcomeFragmentDelegate getDelagete() {
		if (delegate == null) return null;
		// Returns null once the delegate has been collected or after onDestroy.
		return delegate.get();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout id must be set before super builds the root view from it.
		setRootViewLayoutId(layoutId);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		// Uses the views bound in loadView; for index 2 the drawables looked up are
		// "common_welcome_index_title_2" and "common_welcome_index_comic_2".
		getRootView().setBackgroundColor(colors[index]);
		titleView.setImageResource(context.getDrawableResId("common_welcome_index_title_" + index));
		comicView.setImageResource(context.getDrawableResId("common_welcome_index_comic_" + index));
	}

	@Override
	protected void loadView(ViewGroup rootView) {
		titleView = (ImageView) getViewById(R.id.titleView);
		comicView = (ImageView) getViewById(R.id.comicView);
		doneButton = (LasqueButton) getViewById(R.id.doneButton);
		// INVISIBLE keeps the button's space in the layout; the click listener is attached only on
		// the last page.
		if (!isLastPage) {
			doneButton.setVisibility(View.INVISIBLE);
		} else {
			doneButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// ended is set before the delegate is called, so every tap after the first does nothing,
		// even when the delegate is gone.
		if (v.getId() == R.id.doneButton && !ended) {
			ended = true;
			WelcomeFragmentDelegate delagete = getDelagete();
			if (delagete != null) {
				delagete.onWelcomeFragmentEnded();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroy, getDelagete returns null and a tap reaches no delegate.
		delegate = null;
	}

	/**
	 * 欢迎界面结束接口
	 */
	public interface WelcomeFragmentDelegate {

		/**
		 * 欢迎界面结束
		 */
		public void onWelcomeFragmentEnded();
	}
}
