/*
 * Story cell for a group's home feed that adds the poster's avatar and name to the inherited cell.
 * Binding and view lookup run the parent's steps first and then their own. Taps on the avatar or
 * name reach onClickOther through the inherited click handling.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import org.apache.commons.lang.StringUtils;

public class GroupHomeCellView extends UserHomeCellView {
	public final static int layoutId = R.layout.mvc_view_application_profile_group_home_cell_view;
	
	private ElderiaThumb avatar;
	private TextView usernameLabel;

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     */
	public GroupHomeCellView(Context context) {
		super(context);
	}

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
	public GroupHomeCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param defStyle
     *            类型
     */
	public GroupHomeCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void bindModel() {
		super.bindModel();
		
		// Avatar and name both send clicks to this cell, where onClickOther maps them to the same
		// action.
		avatar.setImageUrlAvatar(model.user);
	    avatar.setOnClickListener(this);
		
		usernameLabel.setText(model.user.getNoteOrNickname());
	    usernameLabel.setOnClickListener(this);

		// The title shows only when it is non-empty; because this runs after the parent's binding,
		// it has the last say on the title's visibility.
		showViewIn(titleLabel, StringUtils.isNotEmpty(model.title));
	}
	
	@Override
	public void loadView() {
		super.loadView();
		
		avatar = (ElderiaThumb) getViewById(R.id.avatar);
		usernameLabel = (TextView) getViewById(R.id.usernameLabel);
	}
	
	@Override
	protected void onClickOther(View v)
	{
		switch (v.getId()) {
		// Both ids share one action, opening the comments flow with the story's author and the
		// story.
		case R.id.avatar:
		case R.id.usernameLabel:
			delegate.onCommentsViewSelected(model.user, model);
		default:
			break;
		}
	}

	@Override
	public void viewNeedRest() {		
	    // The avatar is reset before the inherited reset runs.
	    avatar.viewNeedRest();		
		super.viewNeedRest();		
	}
}
