/*
 * Concrete profile header that fills the inherited widgets from one User: avatar, theme image,
 * summary, photo count and story count. setUser stores the user and redraws at once. Because the
 * base reset calls reloadData, a reset redraws the same stored user.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.User;

/**
 * 个人首页主页头部<br>
 */
public class UserHomeHeaderView extends HomeHeaderView {
	public static final int layoutId = R.layout.mvc_view_application_profile_user_home_header_view;
	
	public UserHomeHeaderView(Context p_context) {
		super(p_context);
	}
	
	public UserHomeHeaderView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public UserHomeHeaderView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	
	@Override
	public void loadView() {
		super.loadView();
		// Default theme picture, shown until reloadData applies the user's own theme.
		theme.setImageResource(R.drawable.common_bg_default_person_home_theme);
	}
	
	@Override
	protected void reloadData() {
		// With no user set nothing changes, so earlier content stays on screen.
		if(user != null) {
			avatar.setImageUrlAvatar(user);
			theme.setImageUrlPresonTheme(user.themeBg);
			titleLabel.setText(user.summary);
			// Concatenating with an empty string turns the count into its decimal text, so 12
			// becomes "12".
			photoTotal.setText(user.picNum + "");
			shareTotal.setText(user.storyNum + "");
		}
	}
	
	private User user;
	
	public void setUser(User user) {
		this.user = user;
		reloadData();
	}
}
