/*
 * Collects the settings for a new group and submits it to the server. One Group2 is edited through
 * child fragments. Each settings row pushes a SetGroupBaseFragment that gets this fragment as
 * listener and the current group, and onGroupChange replaces the group and redraws the rows. The
 * create button is enabled by the user agreement checkbox. It checks that name, photo permission
 * and join way are set, then posts the group. On success the returned group is shown in
 * CreateGroupInfoFragment, which takes over this fragment's origin fragment.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.view.guide.UserAgreementView;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;

/**
 * 创建小组
 */
public class CreateGroupFragment extends ElderiaFragment implements View.OnClickListener, SetGroupBaseFragment.OnGroupChangeListener, UserAgreementView.UserAgreementDelegate {
    /**
     * 布局文件ID
     */
    public static final int layoutId = R.layout.application_contact_create_group_fragment;

    public CreateGroupFragment() {
        super();
        this.setRootViewLayoutId(layoutId);
        // Starts with an empty group so refreshButtons has something to read before any setting is
        // chosen.
        this.group = new Group2();
    }
    
	@Override
    protected void loadView(ViewGroup view) {
    	this.setTitle(R.string.contact_menu_build_group);
    	nameButton = (SettingRightTextButton)this.getViewById(R.id.nameButton);
    	nameButton.setOnClickListener(this);
    	maxMembersButton = (SettingRightTextButton)this.getViewById(R.id.maxMembersButton);
    	uploadPrivateButton = (SettingRightTextButton)this.getViewById(R.id.uploadPrivateButton);
    	uploadPrivateButton.setOnClickListener(this);
    	joinPrivateButton = (SettingRightTextButton)this.getViewById(R.id.joinPrivateButton);
    	joinPrivateButton.setOnClickListener(this);
    	summaryButton = (SettingRightTextButton)this.getViewById(R.id.summaryButton);
    	summaryButton.setOnClickListener(this);
    	userAgreementView = (UserAgreementView)this.getViewById(R.id.userAgreement);
    	userAgreementView.setUserAgreementDelegate(this);
    	createButton = (LasqueButton)this.getViewById(R.id.createButton);
    	createButton.setOnClickListener(this);
    }
	
    /** 小组数据 */
    private Group2 group;
    /** 最大成员数量 */
    private SettingRightTextButton maxMembersButton;
    /** 上传权限 */
    private SettingRightTextButton uploadPrivateButton;
    /** 加入权限 */
    private SettingRightTextButton joinPrivateButton;
    /** 创建按钮 */
    private LasqueButton createButton;
    /** 小组名称 */
    private SettingRightTextButton nameButton;
    /** 介绍按钮 */
    private SettingRightTextButton summaryButton;
    /** 用户协议 */
    private UserAgreementView userAgreementView;
    
	@Override
	protected void viewDidLoad(ViewGroup view) {
		this.refreshButtons();
	}
	
	/**
	 * 刷新按钮信息
	 */
	private void refreshButtons() {
		nameButton.setButton(
				R.string.contact_create_group_name,
				group.name,
				true);
		// The member limit row shows a fixed string and gets no click listener, so it cannot be
		// edited here.
		maxMembersButton.setButton(
				R.string.contact_create_group_max_members,
				R.string.group_max_members,
				false);
		uploadPrivateButton.setButton(
				R.string.contact_create_group_upload_private,
				group.getPhotoPermission().getLabelResId(),
				true);
		joinPrivateButton.setButton(
				R.string.contact_create_group_join_private,
				group.getJoinWayType().getLabelResId(),
				true);
		summaryButton.setButton(
				R.string.contact_create_group_summary,
				group.description,
				true);
	}

	@Override
	public void onClick(View v) {
		if (LasqueViewHelper.isFastDoubleClick()) return;
		// Stays null for the create button and any other id, so only the four settings rows push a
		// child fragment below.
		SetGroupBaseFragment fragment = null;
		switch (v.getId()) {
		case R.id.nameButton:
			fragment = new SetGroupNameFragment();
			break;
		case R.id.uploadPrivateButton:
			fragment = new SetGroupUploadPrivateFragment();
			break;
		case R.id.joinPrivateButton:
			fragment = new SetGroupJoinPrivateFragment();
			break;
		case R.id.summaryButton:
			fragment = new SetGroupSummaryFragment();
			break;
		case R.id.createButton:
			// Holds the string resource id for the first missing field, and 0 means none, since
			// Android resource ids are never 0. For example, a group with a name but no photo
			// permission gets group_upload_model_empty, and the join way is never checked.
			int errorCode = 0;
			if (group.name == null) errorCode = R.string.group_name_empty;
			else if (group.getPhotoPermission() == null) errorCode = R.string.group_upload_model_empty;
			else if (group.getJoinWayType() == null) errorCode = R.string.group_join_model_empty;
			
			if (errorCode != 0) context.showToast(errorCode);
			
			// Leaves the switch before any request when validation failed.
			if (errorCode != 0) break;
			
			hubShow(R.string.group_create_loading);
			// Sends the raw photoPerm and joinWay fields. Description is added only when it is
			// set, so a group without a summary sends no description key.
			ApiParams params = new ApiParams("name", group.name,
					"photoperm", group.photoPerm,
					"joinway", group.joinWay);
			if (group.description != null) {
				params.put("description", group.description);
			}
			UserManager.instance.postRequest("/group/create", 
					params,
					true, new ApiResponse() {
						@Override
						public void ok(ApiResponse response) {
							// This local group is the server's copy and shadows the field. A null
							// result leaves the user on this screen.
							Group2 group = response.getJsonWithType("group", Group2.class);
							if (group == null) return;
							
							CreateGroupInfoFragment fragment = new CreateGroupInfoFragment();
							fragment.setOriginFragment(getOriginFragment());
							fragment.setGroup(group);
							pushFragment(fragment);
						}
					});
			break;
		}
		// Each child edits the shared group and reports back through onGroupChange.
		if (fragment != null) {
			fragment.setOnGroupChangeListener(this);
			fragment.setGroup(this.group);
			this.pushFragment(fragment);
		}
	}

	@Override
	public void onGroupChange(Group2 group) {
		// Takes the child's group as the new state, which may be a different object from the one
		// passed in.
		this.group = group;
		this.refreshButtons();
	}

	@Override
	public void onCheckedChange(boolean isChecked) {
		// The create button follows the agreement checkbox, so creation is possible only while it
		// is checked.
		createButton.setEnabled(isChecked);
	}

	@Override
	public void onUserAgreementClicked(String url) {
		WebFragment fragment = new WebFragment();
		fragment.setUrl(url);
		// The agreement page opens modally in its own navigation stack.
		presentModalNavigationActivity(fragment);
	}
	
	/**
	 * 得到小组数据
	 */
	public Group2 getGroup() {
		return group;
	}

	/**
	 * 设置小组数据
	 * @param group 小组数据
	 */
	public void setGroup(Group2 group) {
		this.group = group;
	}
}
