/*
 * List of group members laid out in rows of four, each row a GroupMemberListCell. The row count
 * and each row's members come from slicing the flat member list in steps of four. The member
 * delegate and the delete flag are passed to every row as it is bound. Both the member delegate
 * and the item click delegate are held through weak references.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.GroupMember;
import com.elderia.android.mvc.view.ElderiaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @ClassName GroupMemberListView
 */
public class GroupMemberListView extends
		ElderiaListView<GroupMember, GroupMemberListCell> {

	/**
	 * Weak reference, so the list does not keep the member delegate alive.
	 */
	private WeakReference<GroupMemberCell.GroupMemberDelegate> delegateRef;
	private boolean showDeleteButtons;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GroupMemberListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public GroupMemberListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 */
	public GroupMemberListView(Context context) {
		super(context);
	}

	/**
	 * 描述：获取组员委托
	 * 
	 * @return GroupMemberDelegate 组员委托
	 */
	public GroupMemberCell.GroupMemberDelegate getGridDelegate() {
		return delegateRef == null ? null : delegateRef.get();
	}

	@Override
	protected void initView() {
		this.setCellLayoutId(GroupMemberListCell.layoutId);
		super.initView();
	}

	@Override
	public GroupMember listViewItem(int index) {
		// Returns a placeholder member; rows read their members from listViewItems instead.
		return new GroupMember();
	}

	@Override
	public void listViewItemBind(int index, GroupMemberListCell cell, ViewGroup parent) {
		// The delegate is set before the members, so each cell already has it when its member is
		// filled.
		cell.setItemClickDelegate(getGridDelegate());
		cell.setModelList(listViewItems(index), showDeleteButtons);
	}

	// each row shows four members
	@Override
	public int listViewItemCount() {
		// Rounds up so a partial last row is kept. Example: 10 members give ceil(2.5) = 3 rows.
		return modeList == null ? 0 : (int) Math
				.ceil((float) modeList.size() / 4);
	}

	/**
	 * Returns the members of one row, or null when there is no list or the row is out of range.
	 * Example: with 10 members, row 2 starts at 8 and ends at min(12, 10) = 10, giving members 8
	 * and 9.
	 */
	public ArrayList<GroupMember> listViewItems(int index) {
		if (modeList == null || index >= listViewItemCount())
			return null;

		int start = index * 4;
		int end = modeList.size();

		if (start >= end)
			return null;

		end = Math.min(start + 4, end);

		// Copied into a new list, so the row does not hold a view backed by the full list.
		return new ArrayList<GroupMember>(modeList.subList(start, end));

	}

	/**
	 * 设置组员委托
	 * 
	 * @param delegate
	 *            组员委托
	 */
	public void setGridDelegate(GroupMemberCell.GroupMemberDelegate delegate) {
		if (delegate == null)
			delegateRef = null;
		else
			delegateRef = new WeakReference<GroupMemberCell.GroupMemberDelegate>(delegate);
	}

	@Override
	public void setItemClickDelegate(
			LasqueListView.OnListViewItemClickDelegate<GroupMember, GroupMemberListCell> delegate) {
		// Stored weakly in the inherited field, so the list does not keep the delegate alive.
		this.itemClickDelegate = new WeakReference<LasqueListView.OnListViewItemClickDelegate<GroupMember, GroupMemberListCell>>(
				delegate);
	}

	/**
	 * 设置列表数据
	 * 
	 * @param modeList
	 *            列表数据
	 */
	public void setModelList(ArrayList<GroupMember> modeList,
			boolean showDeleteButton) {
		// Stores only; rows pick up the new data on their next bind.
		this.modeList = modeList;
		this.showDeleteButtons = showDeleteButton;
	}

	@Override
	public void viewDidLoad() {
		super.viewDidLoad();
	}
}
