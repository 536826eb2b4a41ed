/*
 * Profile detail page for one user. The caller supplies a User or just an id. viewDidLoad binds
 * any User already given and, when userId > 0, asks UserInfoService for fresh data. Results arrive
 * in onServiceSucceed and are dispatched on getRequestType. A load result rebinds the views and
 * sets up the action button, the More button and the photo strip. A successful friend request or
 * removal sets pendingResult to 1, which onBack passes to the origin fragment. Remark edits go
 * through UserRemarkFragment, which reports back through onRefreshData.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.common.entry.StoryBookEntryFragment;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.application.profile.ProfilePhotoMoreCell;
import com.elderia.android.mvc.view.application.profile.UserProfileDetailCell;
import com.elderia.android.mvc.view.common.EmptyView;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.service.list.UserInfoService;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import org.apache.commons.lang.StringUtils;

/** 用户资料详情页面 **/
public class UserProfileFragment extends ElderiaFragment implements View.OnClickListener,
	LasqueActionSheet.OnActionSheetClickDelegate, BaseService2.ServiceListener {
	public static final int layoutId = R.layout.application_profile_user_fragment;
	private User user;
	private long userId;
	private ElderiaLinearLayout settingWrap;
	private UserProfileDetailCell detailCell;
	
	private SettingRightTextButton genderButton;
	private SettingRightTextButton locationButton;
	private SettingRightTextButton summaryButton;
	private SettingRightTextButton remarkButton;
	
	private View splitLine;
	
	private ElderiaLinearLayout photoMoreWrap;
	private ProfilePhotoMoreCell photoMoreView;
	
	private LasqueButton actionButton;
	private EmptyView emptyView;
	private LasqueNavigatorButton navRightButton;
	/**
	 * Stays 0 until a friend request or removal succeeds, then 1; it is sent to the origin
	 * fragment on back.
	 */
	private int pendingResult;
	
	private UserInfoService userService;
	
	public UserProfileFragment() {
		setRootViewLayoutId(layoutId);
	}
	
	public UserProfileFragment setUser(User user) {
		this.user = user;
		if(this.user != null) {
			// A null user leaves any userId set earlier unchanged.
			this.userId = this.user.userId;
		}
		return this;
	}

	public UserProfileFragment setUserId(long userId) {
		this.userId = userId;
		return this;
	}
	
	@Override
	protected void loadView(ViewGroup rootView) {
		super.loadView(rootView);
		this.userService = new UserInfoService();
		this.userService.addDelegate(this);
		
		this.emptyView = (EmptyView)getViewById(R.id.emptyView);
		// Hidden until a load returns a user whose id is 0.
		this.emptyView.showView(false);
		this.emptyView.setInfo(R.string.qr_scan_illegal_user);
		
		this.settingWrap = (ElderiaLinearLayout)getViewById(R.id.settingWrap);
		// Kept invisible until bindUser fades it in.
		this.settingWrap.setVisibility(View.INVISIBLE);
		
		this.detailCell = (UserProfileDetailCell)getViewById(R.id.profileDetail);
		
		this.genderButton = (SettingRightTextButton)getViewById(R.id.genderButton);
		this.genderButton.setButton(R.string.profile_title_gender, false);
		
		this.locationButton = (SettingRightTextButton)getViewById(R.id.locationButton);
		this.locationButton.setButton(R.string.profile_title_area, false);
		
		this.summaryButton = (SettingRightTextButton)getViewById(R.id.summaryButton);
		this.summaryButton.setButton(R.string.profile_title_summary, false);
		
		this.remarkButton = (SettingRightTextButton)getViewById(R.id.remarkButton);
		// The remark row is the only one set up with true and given a click listener.
		this.remarkButton.setButton(R.string.profile_remark_message_title, true);
		this.remarkButton.setOnClickListener(this);
		
		this.splitLine = getViewById(R.id.split);
		
		this.photoMoreWrap = (ElderiaLinearLayout)getViewById(R.id.photoMoreWrap);
		showView(this.photoMoreWrap, false);
		
		this.photoMoreView = (ProfilePhotoMoreCell)getViewById(R.id.photoMoreView);
		this.photoMoreView.setOnClickListener(this);
		this.actionButton = (LasqueButton)getViewById(R.id.actionButton);
		this.actionButton.setOnClickListener(this);
		showView(this.actionButton, false);
	}
	
	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface nbbi) {
		// onBack runs first so refreshOriginFragment receives pendingResult before navigation.
		onBack();
		super.navigatorBarBackAction(nbbi);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.profile_user_title);
		this.navRightButton = setNavRightButton(R.string.button_more);
		this.navRightButton.showView(false);
		showBackButton(true);
	}
	
	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		bindUser(user);
		
		// A zero or negative id skips the request, so only a User passed in beforehand is shown.
		if(userId > 0) {
			hubShow(R.string.profile_load_detail);
			this.userService.loadUserInfo(this.userId);
		}
	}
	
	private void bindUser(User user) {
		if(user == null) return;

		// Each bind fades the settings block in from alpha 0 to 1 over 200 ms.
		settingWrap.showView(true);
		ViewHelper.setAlpha(settingWrap, 0);
		ViewPropertyAnimator.animate(settingWrap)
		.alpha(1)
		.setDuration(200);
		
		setTitle(user.getNoteOrNickname());
		detailCell.setUser(user);
		genderButton.setRightText(user.getGenderType().getLabelResId());
		locationButton.setRightText(user.getHomeText());
		summaryButton.setRightText(user.summary);
		// StringUtils.isEmpty is true for both null and "", and in either case the remark row and
		// its divider are hidden.
		if(StringUtils.isEmpty(user.noteMsg)) {
			splitLine.setVisibility(View.GONE);
			remarkButton.setVisibility(View.GONE);
		} else {
			splitLine.setVisibility(View.VISIBLE);
			remarkButton.setVisibility(View.VISIBLE);
			remarkButton.setRightText(user.noteMsg);
		}
	}

	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface nbbi) {
		ElderiaActionSheet actionSheet = ElderiaActionSheet.ins(getFragmentActivity());
		// onActionSheetClicked maps index 0 to removing the friend and index 1 to the remark row.
		actionSheet.init(0, R.string.cancel, 
				R.string.profile_action_sheet_remove, 
				new int[] { 
				R.string.profile_action_sheet_remark 
		});
		actionSheet.showInView(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the last one are ignored.
		if(LasqueViewHelper.isFastDoubleClick()) return;
		
		switch (v.getId()) {
		case R.id.actionButton:
			// user is dereferenced here; the action button is only made visible after a load has
			// set user.
			if(user.isFriend) {
				StoryBookEntryFragment fragment = new StoryBookEntryFragment();
				fragment.setUser(user);
				pushModalNavigationActivity(fragment);
			} else {
				hubShow(R.string.profile_requesting_friend);
				userService.requestFriend(user.userId);
			}
			break;
		case R.id.remarkButton:
			openRemark();
			break;
		case R.id.photoMoreView:
			// The photo strip opens this user's story timeline.
			UserHomeFragment _newController = new UserHomeFragment();
			_newController.setUser(user);
			pushFragment(_newController);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActionSheetClicked(LasqueActionSheet actionSheet,
			int buttonIndex) {
		switch (buttonIndex) {
		case 1:
			openRemark();
			break;
		case 0:
			hubShow(R.string.profile_requesting_remove_friend);
			userService.removeFriend(user.userId);
			break;
		default:
			break;
		}
	}
	
	private void openRemark() {
		UserRemarkFragment remarkController = new UserRemarkFragment();
		remarkController.setUser(user);
		remarkController.setOriginFragment(this);
		pushFragment(remarkController);
	}
	
	@Override
	public void onServiceError(String errorDescription) {
		
	}

	@Override
	public void onServiceSucceed(boolean isSended) {
		switch (userService.getRequestType()) {
		case TypeLoadInfo:
			User user = userService.buildTypeCodeMap();
			// The hub is dismissed before the result is checked, so it closes on every load
			// result.
			LasqueProgressHub.dismiss(true);
			
			if(user != null) {
				// A returned user with id 0 means no such user: the empty view is shown and
				// nothing else is bound.
				if(user.userId == 0) {
					emptyView.showView(true);
					return;
				}
				
				this.user = user;
				bindUser(user);
				User me = UserManager.instance.prefsEditor();
				// The action button appears only when viewing someone other than the current user;
				// with no current user it stays hidden.
				if(me != null && me.userId != userId) {
					showView(actionButton, true);
				}
				if(user.isFriend) {
					this.navRightButton.showView(true);
					this.photoMoreWrap.showView(true);
					this.photoMoreView.setPhotos(user.images);
					
					actionButton.setBackgroundResource(R.drawable.mvc_view_widget_button_green);
					actionButton.setText(R.string.profile_goto_story_book);
				} else {
					actionButton.setText(R.string.profile_request_friend);
				}
			}
			
			break;
		case TypeRequestFriend:
			pendingResult = 1;
			// Shows the confirmation for 300 ms and disables the button so the request cannot be
			// sent again.
			LasqueProgressHub.setTitle(R.string.profile_requested_friend, 300);
			
			actionButton.setBackgroundResource(R.drawable.mvc_view_widget_button_black);
			actionButton.setEnabled(false);
			break;
		case TypeRemoveFriend:
			pendingResult = 1;
			LasqueProgressHub.setTitle(R.string.profile_requested_remove_friend, 300);
			// The 320 ms delay lets the 300 ms confirmation show before leaving the page.
			navRightButton.postDelayed(new Runnable() {
				public void run() {
					navigatorBarBackAction(null);
				};
			}, 320);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshData(int requestCodeFrom) {
		// The class hashCode serves as the request code; UserRemarkFragment sends this value after
		// saving.
		if(requestCodeFrom == UserRemarkFragment.class.hashCode()) {
			// Rebinding the same User object picks up the remark fields UserRemarkFragment wrote
			// into it, and this page's own class hashCode is then passed up to its origin.
			bindUser(user);
			refreshOriginFragment(UserProfileFragment.class.hashCode());
		}
	}

	@Override
	public boolean onBack() {
		refreshOriginFragment(pendingResult);
		return super.onBack();
	}

	@Override
	public void onDestroyView() {
		// Releases the service before the base view tear-down.
		userService.release();
		super.onDestroyView();
	}
}
