/*
 * Profile detail row that shows a user's avatar, display name, account, optional nickname, and
 * photo and story counts. loadView binds the child views by id and must run before setUser.
 * setUser writes all of them from a single User and ignores null.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import org.apache.commons.lang.StringUtils;

/**
 * 个人详细信息<br>
 */
public class UserProfileDetailCell extends ElderiaRelativeLayout {
	public static final int layoutId = R.layout.mvc_view_application_profile_user_detail_cell;
	
	public UserProfileDetailCell(Context p_context) {
		super(p_context);
	}
	
	public UserProfileDetailCell(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public UserProfileDetailCell(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private ElderiaThumb avatar;
	private TextView displayNameLabel;
	private TextView accountLabel;
	private TextView nicknameLabel;
	private ElderiaIconLabel photoTotalLabel;
	private ElderiaIconLabel shareTotalLabel;
	
	@Override
	public void loadView() {
		super.loadView();
		avatar = (ElderiaThumb) getViewById(R.id.avatar);
		displayNameLabel = (TextView) getViewById(R.id.displayNameLabel);
		accountLabel = (TextView) getViewById(R.id.account);
		nicknameLabel = (TextView) getViewById(R.id.nickname);
		photoTotalLabel =  (ElderiaIconLabel) getViewById(R.id.photoTotal);
		shareTotalLabel =  (ElderiaIconLabel) getViewById(R.id.shareTotal);
	}
	
	/**
	 * bind user
	 * @param user
	 */
	public void setUser(User user) {
		// A null user leaves whatever the row showed before.
		if(user == null) return;
		avatar.setImageUrlAvatar(user);
		// The format appends one space after the name, so "Ann" becomes "Ann ".
		displayNameLabel.setText(String.format("%s ", user.getNoteOrNickname()));
		// The account text comes from a string resource, with the user name filled into its
		// placeholder.
		accountLabel.setText(formatResStr(R.string.profile_acconut, user.userName));
		// The nickname line appears only when a note name is set. StringUtils.isNotEmpty is false
		// for both null and "", and in that case the line is GONE and takes no layout space.
		if(StringUtils.isNotEmpty(user.noteName)) {
			nicknameLabel.setVisibility(View.VISIBLE);
			nicknameLabel.setText(formatResStr(R.string.profile_nickname, user.nickname));
		} else {
			nicknameLabel.setVisibility(View.GONE);
		}
		// Counts become decimal strings by concatenation with an empty string.
		photoTotalLabel.setText(user.picNum + "");
		shareTotalLabel.setText(user.storyNum + "");
	}
}
