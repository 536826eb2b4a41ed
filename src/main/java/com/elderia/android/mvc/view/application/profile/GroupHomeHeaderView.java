/*
 * Header for a group's home page that shows the group's icon, theme image, description and counts,
 * and lets managers tap the avatar or theme to change them. setGroup stores the group and
 * refreshes every field through reloadData. Click listeners are attached there only for managers,
 * and taps go to a delegate that is cleared when the view is destroyed.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;

public class GroupHomeHeaderView extends HomeHeaderView implements
		View.OnClickListener {
	public final static int layoutId = R.layout.mvc_view_application_profile_group_home_header_view;

	private Group2 group;
	private GroupHomeHeaderViewDelegate delegate;
	private ElderiaIconLabel memberTotalLabel;

	public interface GroupHomeHeaderViewDelegate {
		/**
		 * 更改头像
		 * 
		 * @param group
		 *            Group2
		 */
		public void onGroupChangeAvatar(Group2 group);

		/**
		 * 更改主题
		 * 
		 * @param group
		 *            Group2
		 */
		public void onGroupChangeTheme(Group2 group);
	}

	public GroupHomeHeaderView(Context context) {
		super(context);
	}

	public GroupHomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupHomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void loadView() {
		super.loadView();

		// The default group theme image stays in place until reloadData loads the group's own
		// theme.
		theme.setImageResource(R.drawable.common_bg_default_group_home_theme);
		memberTotalLabel = (ElderiaIconLabel) getViewById(R.id.memberTotal);
	}

	@Override
	public void onClick(View view) {
		if (LasqueViewHelper.isFastDoubleClick()) {
			return;
		}
		// Without a delegate, taps do nothing.
		if (delegate == null) {
			return;
		}

		switch (view.getId()) {
		case R.id.avatar:
			delegate.onGroupChangeAvatar(group);
			break;
		case R.id.theme:
			delegate.onGroupChangeTheme(group);
			break;
		}
	}

	@Override
	protected void reloadData() {
		// Nothing is refreshed until a group has been set.
		if (group == null) {
			return;
		}
		avatar.setImageUrlGroupAvatar(group.icon);
		theme.setImageUrlGroupTheme(group.themeBg);
		
		titleLabel.setText(group.description);
		// Concatenating with an empty string turns each count into text, so a numeric value shows
		// as digits instead of going to setText(int), which takes a string resource id.
		photoTotal.setText(group.photoNum + "");
		shareTotal.setText(group.pendingCount + "");

		memberTotalLabel.setText(group.memberNum + "");

		// only managers may change the avatar and theme
		if (group == null || !group.isManager()) {
			// Non-managers get no listeners here, so their taps on the avatar and theme never
			// reach onClick.
			return;
		}
		avatar.setOnClickListener(this);
		theme.setOnClickListener(this);
	}

	/**
	 * 设置事件委托
	 * 
	 * @param delegate
	 *            事件委托
	 */
	public void setDelegate(GroupHomeHeaderViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 设置组
	 * 
	 * @param group
	 *            组
	 */
	public void setGroup(Group2 group) {
		this.group = group;
		reloadData();
	}

	@Override
	public void viewWillDestory() {
		// Clearing the delegate makes later taps return early in onClick.
		this.delegate = null;
		super.viewWillDestory();
	}
}
