/*
 * Shows the user's friends who are not yet group members and lets the user tick several of them to
 * invite into the group. loadView registers this fragment as the row-click delegate and fetches
 * the friend list asynchronously. Each row click toggles a user in inviteUsers, which the table
 * view also receives. The right navigation button posts all ticked users to the invite endpoint
 * and goes back only after the server answers ok.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.GroupMember;
import com.elderia.android.common.mvc.model.SortableUser;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.application.contact.InviteGroupUserCellView;
import com.elderia.android.mvc.view.application.contact.InviteGroupUserTableView;

import java.util.ArrayList;

/**
 * <p>
 * 邀请加入群成员
 * </p>
 */
public class InviteGroupUserFragment extends SetGroupBaseFragment implements
		LasqueListView.OnListViewItemClickDelegate<SortableUser, InviteGroupUserCellView> {
	public static final int layoutId = R.layout.application_contact_invite_group_user_fragment;

	/** 联系人列表 */
	InviteGroupUserTableView inviteTableView;

	/**
	 * Friends returned by the server, minus those found among the group's current members; null
	 * until the request succeeds.
	 */
	ArrayList<SortableUser> friends;

	/**
	 * Users ticked for invitation, in click order; created up front so clicks and the right button
	 * never see null.
	 */
	ArrayList<User> inviteUsers = new ArrayList<User>();

	public InviteGroupUserFragment() {
		setRootViewLayoutId(layoutId);
	}

	/**
	 * Left empty so the back action inherited from the base class does not notify the group change
	 * listener, since inviting changes no field of the group.
	 */
	@Override
	protected void submit() {}

	/**
	 * 加载视图
	 *
	 * @param rootView
	 *            root view
	 *
	 */
	@Override
	protected void loadView(ViewGroup rootView) {
		inviteTableView = getViewById(R.id.inviteTableView);

		// 注册按键点击回调
		inviteTableView.setItemClickDelegate(this);

		UserManager.instance.listFriends(new ApiResponse() {
			@Override
			public void ok(ApiResponse r) {
				// The table is filled only when the response has a friends array; otherwise the
				// list stays empty.
				friends = r.getJsonArrayWithType("friends", SortableUser.class);
				if (friends != null) {
					/** 去掉已加入组成员 */
					if (group.groupUsers != null && !group.groupUsers.isEmpty()) {
						for (GroupMember member : group.groupUsers) {
							for (int i=0;i<friends.size();i++) {
								// Matches friends to members by user id.
								if (member.userId==friends.get(i).user.userId) {
									friends.remove(i);
								}
							}
						}
					}

					// The model list and invite list are handed over before viewDidLoad, so the
					// table builds its rows and check marks from both.
					inviteTableView.setModelList(friends);
					inviteTableView.setInviteUsers(inviteUsers);
					inviteTableView.viewDidLoad();
				}
			}
		});
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
		super.navigatorBarLoaded(bar);
		setTitle(R.string.contact_invite_group_user);
		setNavRightHighLightButton(R.string.complete);
	}

	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface mButton) {
		/**
		 * 邀请成员
		 */
		if (!inviteUsers.isEmpty()) {
			ApiParams params = new ApiParams("group_id", this.group.groupId);
			int i = 0;
			for (User user : inviteUsers) {
				// Keys are indexed in click order, e.g. two ticked users give fuids[0] and
				// fuids[1].
				params.put("fuids[" + i + "]", "" + user.userId);
				i++;
			}
			UserManager.instance.postRequest("/group/invite", params, true, new ApiResponse() {
				@Override
				public void ok(ApiResponse r) {
					// Back runs the base sequence: hide the keyboard, the empty submit, then leave
					// the screen.
					navigatorBarBackAction(null);
				}
			});
		}
	}

	@Override
	public void onListViewItemClick(SortableUser model, InviteGroupUserCellView cell) {
		User user = model.user;
		// Toggle: the first click adds the user and checks the cell, a second click removes it and
		// unchecks; membership depends on User equality.
		boolean isRemove = inviteUsers.contains(user);
		cell.setChecked(!isRemove);
		if (isRemove)
			inviteUsers.remove(user);
		else
			inviteUsers.add(user);
	}

}
