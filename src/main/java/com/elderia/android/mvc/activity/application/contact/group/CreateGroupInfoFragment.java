/*
 * Shows a newly created group's name, id and QR code, and offers to invite members or finish.
 * setGroup must be called before the view loads, because loadView already builds the QR code URL
 * from the group id. Leaving through the back key, the navigation bar's back action or the
 * complete button always reports resultCode to the origin fragment first.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;

/**
 * 创建成功
 * @参数 Group2 小组数据
 */
public class CreateGroupInfoFragment extends ElderiaFragment implements View.OnClickListener {
    /**
     * 布局文件ID
     */
    public static final int layoutId = R.layout.application_contact_create_group_info_fragment;

    public CreateGroupInfoFragment() {
        super();
        this.setRootViewLayoutId(layoutId);
    }
    
	@Override
    protected void loadView(ViewGroup view) {
    	this.setTitle(R.string.complete_create);
    	groupNameLabel = (TextView)this.getViewById(R.id.groupName);
    	groupIdLabel = (TextView)this.getViewById(R.id.groupId);
    	this.qrcodeImage = (LasqueRemoteImageView)this.getViewById(R.id.qrcodeImage);
    	qrcodeImage.setImageUrl(UserManager.buildQrCodeUrl(group.groupId));
    	inviteButton = (LasqueButton)this.getViewById(R.id.inviteButton);
    	inviteButton.setOnClickListener(this);
    	completeButton = (LasqueButton)this.getViewById(R.id.completeButton);
    	completeButton.setOnClickListener(this);
    	// Fixed result passed to refreshOriginFragment on every exit.
    	resultCode = 2;
    }
	
    private TextView groupNameLabel;
    private TextView groupIdLabel;
    private LasqueRemoteImageView qrcodeImage;
    private LasqueButton inviteButton;
    private LasqueButton completeButton;
    private Group2 group;
	private int resultCode;
    
	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface item) {
		// Routes the bar's back button through onBack, so both back paths refresh the origin and
		// return to the root.
		this.onBack();
	}
	
	@Override
	public boolean onBack() {
		super.onBack();
		this.refreshOriginFragment(resultCode);
		// Pops to the root of the fragment stack rather than going back one step.
		this.popFragmentRoot();
		return false;
	}

	@Override
	public void onClick(View v) {
		if (LasqueViewHelper.isFastDoubleClick()) return;
		
		switch (v.getId()) {
		case R.id.inviteButton:
			// Invitations go through an InviteGroupUserFragment that is given the new group.
			SetGroupBaseFragment fragment = new InviteGroupUserFragment();
			fragment.setGroup(group);
			pushFragment(fragment);
			break;
		case R.id.completeButton:
			refreshOriginFragment(resultCode);
			// Closes the whole activity after reporting, whereas onBack pops within it.
			dismissActivityWithAnim();
			break;
		}
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view) {
		this.groupNameLabel.setText(group.name);
		this.groupIdLabel.setText(formatResStr(R.string.contact_create_group_id_message, group.groupId));
	}
	
	public void setGroup(Group2 group) {
		this.group = group;
	}
}
