/*
 * Story cell for a user's own home list that adds a separator line whose visibility follows the
 * comments area. The separator is recomputed after the model is bound and after deselection. On
 * reset it is hidden before the base class resets its content. split is assigned in loadView,
 * which must run before any of these.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elderia.android.R;

/**
 * 个人故事 CellView <br>
 */
public class UserHomeCellView extends HomeCellView {
	public static final int layoutId = R.layout.mvc_view_application_profile_user_home_cell_view;
	
	protected View split;
	
	public UserHomeCellView(Context p_context) {
		super(p_context);
	}

	public UserHomeCellView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public UserHomeCellView(Context p_context, AttributeSet p_attrs,int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	@Override
	protected void bindModel() {
		super.bindModel();
		// The separator is visible exactly when the comments view is visible after the inherited
		// binding.
		showView(split, commentsView.getVisibility() == VISIBLE);
	}
	
	@Override
	public void loadView() {
		super.loadView();
		split = getViewById(R.id.split);
	}
	
	@Override
	public void onCellDeselected() {
		super.onCellDeselected();
		showView(split, commentsView.getVisibility() == VISIBLE);
	}
	
	@Override
	public void viewNeedRest() {
		showView(split, false);
		super.viewNeedRest();
	}
}
