/*
 * Drives a group profile screen. viewDidLoad asks GroupProfileService for the group when groupId
 * is positive, and the service reports back through onServiceSucceed or onServiceError. showGroup
 * then fills the cells and shows or hides sections according to the viewer's role and whether the
 * group is disbanded. Row clicks push editing or listing fragments; editors call onGroupChange,
 * which marks pendingUpdate so the next shown animation end posts the group to /group/update. The
 * action button joins, quits or disbands through onAlertConfirm; a finished quit or disband sets
 * resultCode to 2 and navigates back, and onBack hands resultCode to refreshOriginFragment.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.type.GroupMemberRole;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.application.contact.group.GroupMemberListFragment;
import com.elderia.android.mvc.activity.application.contact.group.GroupQRcodeFragment;
import com.elderia.android.mvc.activity.application.contact.group.InviteGroupUserFragment;
import com.elderia.android.mvc.activity.application.contact.group.SetGroupBaseFragment;
import com.elderia.android.mvc.activity.application.contact.group.SetGroupJoinPrivateFragment;
import com.elderia.android.mvc.activity.application.contact.group.SetGroupNameFragment;
import com.elderia.android.mvc.activity.application.contact.group.SetGroupSummaryFragment;
import com.elderia.android.mvc.activity.application.contact.group.SetGroupUploadPrivateFragment;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.application.profile.GroupProfileDetailCell;
import com.elderia.android.mvc.view.application.profile.ProfilePhotoMoreCell;
import com.elderia.android.mvc.view.common.EmptyView;
import com.elderia.android.mvc.view.setting.SettingButton;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.service.list.GroupProfileService;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.apache.commons.lang.StringUtils;

public class GroupProfileFragment extends ElderiaFragment implements View.OnClickListener,
        LasqueViewHelper.AlertDelegate, BaseService2.ServiceListener, SetGroupBaseFragment.OnGroupChangeListener {
    /**
     * Names the request the service performs; onServiceSucceed switches on the service's current
     * action to choose between redrawing the group and leaving the screen.
     */
    public enum GroupAction {
        ActionUnknow, ActionJoin, ActionQuit, ActionDisband
    }

    public final static int layoutId = R.layout.application_profile_group_fragment;
    private GroupProfileService groupService;
    private GroupProfileDetailCell profileDetailCell;
    private ElderiaLinearLayout groupInfoWrap;
    private SettingRightTextButton groupNameButton;
    private SettingButton summaryButton;
    private ProfilePhotoMoreCell photoMoreView;
    private SettingRightTextButton maxMembersButton;
    private SettingRightTextButton groupIdButton;
    private SettingRightTextButton membersButton;
    private SettingButton inviteButton;
    private SettingButton groupQRButton;
    private LasqueButton actionButton;
    private ElderiaLinearLayout settingWrap;
    private ElderiaLinearLayout photoMoreWrap;
    private ElderiaLinearLayout masterWrap;
    private SettingRightTextButton joinPrivateButton;
    private SettingRightTextButton uploadPrivateButton;

    private ElderiaLinearLayout groupConfigWrap;
    private ElderiaLinearLayout groupActionWrap;

    private EmptyView emptyView;
    private Group2 group;
    private long groupId;

    /**
     * Set by the action button just before onAlertConfirm runs, either directly or after the
     * confirm alert, and read again to choose the completion title.
     */
    private GroupAction pendingAction;

    /**
     * Set by onGroupChange and cleared once onFragmentAnimationEnd has sent the update, so one
     * round of edits posts one request.
     */
    private boolean pendingUpdate;


    /**
     * Passed to refreshOriginFragment in onBack; set to 2 after a group is shown, after a
     * successful update post, and after a quit or disband.
     */
    int resultCode;

    public GroupProfileFragment() {
        super();
        this.setRootViewLayoutId(layoutId);
    }

    /**
     * Collapses the screen to the read-only detail cell and hides the info, photo, config and
     * action sections; used for unknown and audit roles and for disbanded groups.
     */
    private void hideEditSections() {
        profileDetailCell.showView(true);
        groupInfoWrap.showView(false);
        photoMoreWrap.showView(false);
        groupConfigWrap.showView(false);
        groupActionWrap.showView(false);

    }

    @Override
    protected void loadView(ViewGroup rootView) {
        super.loadView(rootView);
        // The service is created here and released in onDestroyView, so every callback it makes
        // falls between those two points.
        groupService = new GroupProfileService();
        groupService.addDelegate(this);

        // The empty view starts hidden and is shown only by onServiceError when no group was ever
        // loaded.
        emptyView = (EmptyView) this.getViewById(R.id.emptyView);
        emptyView.showView(false);
        emptyView.setInfo(R.string.qr_scan_illegal_group);

        settingWrap = (ElderiaLinearLayout) getViewById(R.id.settingWrap);
        // Kept invisible, not gone, until showGroup fades it in, so the layout keeps its space
        // while the load is pending.
        settingWrap.setVisibility(View.INVISIBLE);

        profileDetailCell = (GroupProfileDetailCell) getViewById(R.id.profileDetail);

        groupInfoWrap = (ElderiaLinearLayout) getViewById(R.id.groupInfoWrap);

        groupNameButton = (SettingRightTextButton) this.getViewById(R.id.groupNameButton);
        groupNameButton.setButton(R.string.profile_group_groupName, true);
        groupNameButton.setOnClickListener(this);

        summaryButton = (SettingButton) this.getViewById(R.id.summaryButton);
        summaryButton.setArrow(true);
        summaryButton.setOnClickListener(this);

        photoMoreWrap = (ElderiaLinearLayout) this.getViewById(R.id.photoMoreWrap);
        photoMoreWrap.showView(false);

        photoMoreView = (ProfilePhotoMoreCell) this.getViewById(R.id.photoMoreView);
        photoMoreView.setOnClickListener(this);

        groupConfigWrap = (ElderiaLinearLayout) this.getViewById(R.id.groupConfigWrap);
        // The max-members and group-id rows get no click listener, so they only display values.
        maxMembersButton = (SettingRightTextButton) this.getViewById(R.id.maxMembersButton);
        maxMembersButton.setButton(R.string.profile_group_maxMembers, false);
        groupIdButton = (SettingRightTextButton) this.getViewById(R.id.groupIdButton);
        groupIdButton.setButton(R.string.profile_group_groupId, false);

        groupActionWrap = (ElderiaLinearLayout) this.getViewById(R.id.groupActionWrap);

        membersButton = (SettingRightTextButton) this.getViewById(R.id.membersButton);
        membersButton.setButton(R.string.profile_group_members, true);
        membersButton.setOnClickListener(this);

        inviteButton = (SettingButton) this.getViewById(R.id.inviteButton);
        inviteButton.setButton(R.string.profile_group_invite, true);
        inviteButton.setOnClickListener(this);

        groupQRButton = (SettingButton) this.getViewById(R.id.groupQRButton);
        groupQRButton.setButton(R.string.profile_group_groupQR, true);
        groupQRButton.setOnClickListener(this);

        masterWrap = (ElderiaLinearLayout) this.getViewById(R.id.masterWrap);

        joinPrivateButton = (SettingRightTextButton) this.getViewById(R.id.joinPrivateButton);
        joinPrivateButton.setButton(R.string.profile_group_joinPrivate, true);
        joinPrivateButton.setOnClickListener(this);

        uploadPrivateButton = (SettingRightTextButton) this.getViewById(R.id.uploadPrivateButton);
        uploadPrivateButton.setButton(R.string.profile_group_uploadPrivate, true);
        uploadPrivateButton.setOnClickListener(this);

        actionButton = (LasqueButton) this.getViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);
        // The action button stays hidden until showGroup has a group, because its click handler
        // reads the group's relation type.
        showView(actionButton, false);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface v) {
        onBack();
        super.navigatorBarBackAction(v);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        this.setTitle(R.string.profile_group_title);
        this.showBackButton(true);
    }

    @Override
    public void onAlertConfirm(AlertDialog alert) {
        hubShow(R.string.api_requesting);
        groupService.performAction(pendingAction, group.groupId);
    }

    @Override
    public boolean onBack() {
        refreshOriginFragment(resultCode);
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that comes too soon, so two editors are not pushed and two requests
        // are not sent.
        if (LasqueViewHelper.isFastDoubleClick())
            return;
        // Each SetGroupBaseFragment branch only picks the class; the shared block after the switch
        // wires the change listener and the group and pushes it.
        SetGroupBaseFragment fragment = null;
        switch (v.getId()) {
        case R.id.groupNameButton:
            fragment = new SetGroupNameFragment();
            break;
        case R.id.summaryButton:
            fragment = new SetGroupSummaryFragment();
            break;
        case R.id.membersButton:
            fragment = new GroupMemberListFragment();
            break;
        case R.id.inviteButton:
            fragment = new InviteGroupUserFragment();
            break;
        case R.id.groupQRButton:
            fragment = new GroupQRcodeFragment();
            break;
        case R.id.joinPrivateButton:
            fragment = new SetGroupJoinPrivateFragment();
            break;
        case R.id.uploadPrivateButton:
            fragment = new SetGroupUploadPrivateFragment();
            break;
        case R.id.photoMoreView:
            // The photo cell opens the group home directly; it does not report changes back.
            GroupHomeFragment fg = new GroupHomeFragment();
            fg.setGroup(group);
            this.pushFragment(fg);
            break;
        case R.id.actionButton:
            // A join is sent at once with no alert; master and secondary roles get the disband
            // confirmation and members get the quit one. Other roles, such as TypeAudit, fall to
            // default and do nothing.
            switch (group.getGroupRelationType()) {
            case TypeUnknow:
                pendingAction = GroupAction.ActionJoin;
                onAlertConfirm(null);
                break;
            case TypeMaster:
            case TypeSecondary:
                pendingAction = GroupAction.ActionDisband;
                showConfirmAlert(R.string.profile_group_alert_disband_title,
                        R.string.profile_group_alert_disband_msg);
                break;
            case TypeMember:
                pendingAction = GroupAction.ActionQuit;
                showConfirmAlert(R.string.profile_group_alert_exit_title,
                        R.string.profile_group_alert_exit_msg);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }

        if (fragment != null) {
            fragment.setOnGroupChangeListener(this);
            fragment.setGroup(group);
            pushFragment(fragment);
        }
    }

    @Override
    public void onDestroyView() {
        groupService.destory();
        super.onDestroyView();
    }

    @Override
    protected void onFragmentAnimationEnd(boolean isShow, boolean isTabFragment) {
        // The update is sent only when this fragment is being shown again as a tab fragment after
        // an editor set pendingUpdate; the flag is cleared first so a repeated animation end does
        // not post twice.
        if (isShow && isTabFragment && pendingUpdate) {
            pendingUpdate = false;
            Group2 data = group;
            ApiResponse callback = new ApiResponse() {
                @Override
                public void ok(ApiResponse request) {
                    resultCode = 2;
                }
            };
            // id, name, photoperm and joinway are always sent; description is added only when it
            // is not null, so a null description is left out of the request rather than sent
            // empty.
            ApiParams files = new ApiParams("id", data.groupId, "name", data.name,
                    "photoperm", data.photoPerm, "joinway", data.joinWay);
            if (data.description != null) {
                files.put("description", data.description);
            }

            String path = "/group/update";
            UserManager.instance.postRequest(path, files, true, callback);
        }
    }

    @Override
    public void onGroupChange(Group2 group) {
        LogUtil.logInfo("onGroupChange:%s", group.groupId);
        showGroup(this.group);
        pendingUpdate = true;
    }

    @Override
    public void onServiceError(String error) {
        // An error after a group has already loaded keeps the current screen; the empty view
        // appears only when the first load failed.
        if (groupService.getGroup() == null) {
            emptyView.showView(true);
        }
    }

    @Override
    public void onServiceSucceed(boolean hasMore) {
        // ActionUnknow covers the first load and ActionJoin the join, and both redraw from the
        // group the service returned. Quit and disband instead show a completion title and leave
        // the screen.
        switch (groupService.getAction()) {
        case ActionUnknow:
        case ActionJoin:
            showGroup(groupService.getGroup());
            break;
        case ActionQuit:
        case ActionDisband:
            LasqueProgressHub.setTitle(
                    pendingAction == GroupAction.ActionQuit ? R.string.profile_group_alert_exit_complete
                            : R.string.profile_group_alert_disband_complete, 300L);
            // The 320 ms delay lets the 300 ms completion title finish before
            // navigatorBarBackAction(null) runs onBack with resultCode 2. Posting through
            // settingWrap runs this on the UI thread.
            settingWrap.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultCode = 2;
                    navigatorBarBackAction(null);
                }
            }, 320L);
            break;
        }
    }

    /**
     * Also copies the group's id so viewDidLoad can reload it; a null group leaves groupId
     * unchanged.
     */
    public GroupProfileFragment setGroup(Group2 group) {
        this.group = group;
        if (this.group != null)
            groupId = this.group.groupId;
        return this;
    }

    public GroupProfileFragment setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    private void showConfirmAlert(int title, int msg) {
        LasqueViewHelper.alert(this, context, getActivity(), title, msg,
                R.string.cancel, R.string.comfirm);
    }

    /**
     * Dismisses the progress hub first, so a null result still clears the spinner before
     * returning.
     */
    private void showGroup(Group2 group) {

        LasqueProgressHub.dismiss(true);
        if (group == null)
            return;
        this.group = group;
        showView(actionButton, true);
        if (group != null) {
            settingWrap.showView(true);
            ViewHelper.setAlpha(settingWrap, 0);
            // Fades the settings from alpha 0 to 1 over 200 ms each time a group is shown.
            ViewPropertyAnimator.animate(settingWrap).alpha(1).setDuration(200);

            setTitle(group.name);
            // The role label is set first and replaced by the disbanded label when status is true.
            actionButton.setText(group.getGroupRelationType().getLabelResId());
            // A true status marks the group as disbanded: only the detail cell stays, and the
            // button becomes a disabled black disbanded label, whatever the viewer's role.
            if (group.status) {
                hideEditSections();
                actionButton.setText(R.string.profile_group_disbanded);
                actionButton.setEnabled(false);
                actionButton.setBackgroundResource(R.drawable.mvc_view_widget_button_black);
            } else {
                GroupMemberRole role = group.getGroupRelationType();
                switch (role) {
                case TypeUnknow:
                    hideEditSections();
                    break;
                // An audit role sees the read-only layout with a disabled button, so it cannot
                // send another join.
                case TypeAudit:
                    hideEditSections();
                    actionButton.setEnabled(false);
                    break;
                case TypeMaster:
                case TypeSecondary:
                    // Master and secondary roles get the editable layout, so only the read-only
                    // detail cell is hidden.
                    profileDetailCell.showView(false);
                    break;
                case TypeMember:
                    // Members see the action rows, such as members, invite and QR, but the info,
                    // config and master sections are hidden.
                    groupActionWrap.showView(true);
                    groupInfoWrap.showView(false);
                    groupConfigWrap.showView(false);
                    masterWrap.showView(false);
                    break;
                default:
                    break;
                }
            }

            profileDetailCell.setGroup(group);
            groupNameButton.setRightText(group.name);
            if (StringUtils.isEmpty(group.description)) {
                summaryButton.setTitle(R.string.profile_group_summary_empty);
            } else {
                summaryButton.setTitle(group.description);
            }
            // The max-members row always shows the fixed count 40 followed by the unit string, not
            // a value taken from the group.
            maxMembersButton.setRightText(String.format("%s %s", 40,
                    getResString(R.string.profile_group_unit)));
            groupIdButton.setRightText(group.groupId + "");
            membersButton.setRightText(String.format("%s %s", group.memberNum,
                    getResString(R.string.profile_group_unit)));
            joinPrivateButton.setRightText(group.getJoinWayType().getLabelResId());
            uploadPrivateButton.setRightText(group.getPhotoPermission().getLabelResId());

        }
        // Photos appear only for a group that is not disbanded, when the viewer's role is neither
        // TypeUnknow nor TypeAudit.
        if (!group.status
                && group.getGroupRelationType() != GroupMemberRole.TypeUnknow
                && group.getGroupRelationType() != GroupMemberRole.TypeAudit) {
            photoMoreWrap.showView(true);
            photoMoreView.setPhotos(group.images);
        }
        this.resultCode = 2;
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView) {
        super.viewDidLoad(rootView);
        // A groupId of 0 or less skips loading, so the settings stay invisible and the action
        // button stays hidden.
        if (groupId > 0) {
            hubShow(R.string.profile_load_detail);
            groupService.loadGroup(groupId);
        }
    }
}
