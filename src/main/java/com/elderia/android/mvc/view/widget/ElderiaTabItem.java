/*
 * Tab bar item that shows an icon, a title, a red dot and a badge, all taken from the layout.
 * bindInfo applies the unselected look from the bound TabbarConfigInfo. setCheckedStatus then
 * switches between the selected and unselected image, colour and background that the same info
 * holds.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabItem;
import com.obdaza.android.mvc.view.widget.tabbar.TabbarConfigInfo;
import com.elderia.android.R;

/**
 * Tab Item 子项按钮
 */
public class ElderiaTabItem extends LasqueTabItem {
	/** 当前视图配置ID */
	public static final int layoutId = R.layout.common_elderia_tab_item;

	public ElderiaTabItem(Context context) {
		super(context);
	}
	public ElderiaTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ElderiaTabItem(Context context, AttributeSet attrs,
                           int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 图片视图 */
	protected ImageView iconView;
	/** 标题视图 */
	protected TextView tabTitle;
	/** 红点视图 */
	protected ImageView dotView;
	/** 标记视图 */
	protected TextView badgeView;

	@Override
	public void bindInfo(TabbarConfigInfo info) {
		super.bindInfo(info);
		// A null info is still passed to the base class, but the child views are then left
		// unchanged.
		if (info == null) return;
		iconView.setImageResource(info.tabImage);
		tabTitle.setText(info.title);
		tabTitle.setTextColor(info.textColor);
	}

	@Override
	public String getTitle()
	{
		// The title is read back from the text view rather than from the bound info.
		return this.getTextViewText(tabTitle);
	}

	@Override
	public void loadView() {
		super.loadView();
		iconView = (ImageView) getViewById(R.id.iconView);
		tabTitle = (TextView) getViewById(R.id.tabTitle);
		dotView = (ImageView) getViewById(R.id.dotView);
		// The dot and the badge start hidden until showDot or setBadge reveals them.
		dotView.setVisibility(View.GONE);
		badgeView = (TextView) getViewById(R.id.badgeView);
		badgeView.setVisibility(View.GONE);
	}

	@Override
	public void setBadge(String badge) {
		// Only null hides the badge; an empty string still shows an empty badge.
		showView(badgeView, badge != null);
		badgeView.setText(badge);
	}

	@Override
	protected void setCheckedStatus(boolean isChecked) {
		if (isChecked) {
			// Reads the info field held by the base class, so a config must have been bound before
			// the checked state changes.
			iconView.setImageResource(info.tabSelectedImage);
			tabTitle.setTextColor(info.textSelectedColor);
			setBackgroundResource(info.selectedBg);
		} else {
			iconView.setImageResource(info.tabImage);
			tabTitle.setTextColor(info.textColor);
			// Resource 0 removes the selected background.
			setBackgroundResource(0);
		}
	}

	@Override
	public void showDot(final boolean showDot) {
		showView(dotView, showDot);
	}
}
