/*
 * Lists a group's members and lets the group's master remove them. The group comes from
 * SetGroupBaseFragment. viewDidLoad binds its member list and enables delete only when the
 * viewer's relation is master. A delete request from a cell asks for confirmation, then posts a
 * kick request; on success it drops the member and rebinds the list. submit passes on to the base
 * class only after a removal has been confirmed.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.GroupMember;
import com.elderia.android.common.mvc.model.type.GroupMemberRole;
import com.elderia.android.mvc.view.application.profile.GroupMemberCell;
import com.elderia.android.mvc.view.application.profile.GroupMemberListView;

import java.util.ArrayList;

/**
 * 小组成员列表
 */
public class GroupMemberListFragment extends SetGroupBaseFragment implements LasqueViewHelper.AlertDelegate, GroupMemberCell.GroupMemberDelegate {

	public GroupMemberListFragment() {
		super();
		this.setRootViewLayoutId(layoutId);
	}

	public static final int layoutId = R.layout.application_profile_group_member_fragment;
	protected GroupMemberListView tableListView;
	boolean isMaster;
	/**
	 * Subclasses can override this to give the list a different cell delegate.
	 */
	protected GroupMemberCell.GroupMemberDelegate getGridDelegate(){
		return this;
	}
	ArrayList<GroupMember> members;

	protected void bindTableListView(ArrayList<GroupMember> models, boolean delete){
		tableListView.setGridDelegate(getGridDelegate());
		tableListView.setModelList(models,delete);
		tableListView.viewDidLoad();
	}
	@Override
	protected void loadView(ViewGroup view) {
		this.setTitle(R.string.profile_group_members);
		tableListView = (GroupMemberListView)this.getViewById(R.id.tableListView);
	}

	
	@Override
	protected void viewDidLoad(ViewGroup view) {
		super.viewDidLoad(view);
		// members is the same list object as group.groupUsers, so removing from one removes from
		// the other.
		members = group.groupUsers;
		isMaster = group.getGroupRelationType().equals(GroupMemberRole.TypeMaster);
		bindTableListView(members,isMaster);
	}

	GroupMember selectedMember;

	@Override
	public void onDeleteGroupMember(GroupMember member) {
		LasqueViewHelper.alert(this, this.getActivity(),
				"移除成员", 
				"是否要将" + member.username + "从小组移除", 
				"取消", 
				"确定");
		// Remembered for onAlertConfirm, which runs after the user confirms.
		selectedMember = member;
	}

	@Override
	public void onAlertConfirm(AlertDialog dialog) {
		UserManager.instance.postRequest("/group/kick", 
				new ApiParams("group_id", selectedMember.groupId,
						"user_id", selectedMember.userId), 
				true, new ApiResponse() {
					@Override
					public void ok(ApiResponse response) {
						group.groupUsers.remove(selectedMember);
						// Keeps the stored member count equal to the list length after the
						// removal.
						group.memberNum = group.groupUsers.size();
						bindTableListView(members, isMaster);
					}
				});
		// Set when a removal is confirmed, which lets submit pass the change on.
		memberRemoved = true;
	}
	private boolean memberRemoved = false;
	
	/**
	 * 提交
	 */
	protected void submit() {
		if (memberRemoved) super.submit();
	}
}
