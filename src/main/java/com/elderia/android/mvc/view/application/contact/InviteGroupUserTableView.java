/*
 * Lists SortableUser entries with InviteGroupUserCellView rows. It ticks each row whose user
 * appears in the list passed to setInviteUsers.
 */
package com.elderia.android.mvc.view.application.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.common.mvc.model.SortableUser;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaListView;

import java.util.ArrayList;

public class InviteGroupUserTableView extends ElderiaListView<SortableUser, InviteGroupUserCellView> {
    /**
     * Held as the caller passed it, so the caller's later changes show on the next bind.
     */
    private ArrayList<User> inviteUsers;

    public InviteGroupUserTableView(Context context) {
        super(context);
    }

    public InviteGroupUserTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviteGroupUserTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setCellLayoutId(InviteGroupUserCellView.layoutId);
        super.initView();
    }

    @Override
    public void listViewItemBind(int position, InviteGroupUserCellView view, ViewGroup parent) {
        // Every row is set explicitly to true or false, so recycled rows lose old ticks. contains
        // relies on User.equals, and the list must be set before any row is bound.
        view.setChecked(inviteUsers.contains(modeList.get(position).user));
    }

    public void setInviteUsers(ArrayList<User> inviteUsers) {
        this.inviteUsers = inviteUsers;
    }

}
