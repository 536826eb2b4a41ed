/*
 * One grid row that spreads a short list of group members across the GroupMemberCell children
 * found in its layout. loadView collects and loads those children, and setModelList stores the
 * members and the delete flag. bindModel fills one child per member and hides the rest.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.GroupMember;
import com.elderia.android.mvc.view.ElderiaListCellViewLinearLayout;

import java.util.ArrayList;

/**
 * @ClassName GroupMemberListCell
 */
public class GroupMemberListCell extends
		ElderiaListCellViewLinearLayout<GroupMember> {

	public final static int layoutId = R.layout.mvc_view_application_profile_group_member_list_cell;

	/**
	 * Filled once in loadView; its size caps how many members one row can show.
	 */
	private ArrayList<GroupMemberCell> cells = new ArrayList<GroupMemberCell>();
	private ArrayList<GroupMember> modelList;
	private boolean showDeleteButtons;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GroupMemberListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public GroupMemberListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 */
	public GroupMemberListCell(Context context) {
		super(context);
	}

	@Override
	protected void bindModel() {
		// Until setModelList has been called, binding leaves every child untouched.
		if (modelList == null) {
			return;
		}

		int cellsCount = cells.size();
		int itemsCount = modelList.size();
		// Example: with four children and three members, children 0 to 2 show members 0 to 2 and
		// child 3 is hidden.
		for (int i = 0; i < cellsCount; i++) {
			GroupMemberCell cell = cells.get(i);
			if (i < itemsCount) {
				cell.setVisibility(View.VISIBLE);
				cell.setGroupMember(modelList.get(i), showDeleteButtons);
			} else {
				cell.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void loadView() {
		super.loadView();
		int count = getChildCount();
		// Only direct children are scanned; each cell found is loaded here before it is kept.
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof GroupMemberCell) {
				GroupMemberCell cell = (GroupMemberCell) view;
				cell.loadView();
				this.cells.add(cell);
			}
		}
	}

	/**
	 * 设置点击委托
	 * 
	 * @param delegate
	 *            点击委托
	 */
	public void setItemClickDelegate(GroupMemberCell.GroupMemberDelegate delegate) {
		// Reaches only cells collected by loadView. Each cell copies its delegate only when its
		// member is set, so this must come before bindModel to apply to the current members.
		for (GroupMemberCell cell : this.cells) {
			cell.setDelegate(delegate);
		}
	}

	/**
	 * 设置列数据
	 * 
	 * @param modelList
	 *            列数据
	 */
	public void setModelList(ArrayList<GroupMember> modelList,
			boolean showDeleteButton) {
		this.modelList = modelList;
		this.showDeleteButtons = showDeleteButton;
	}
}
