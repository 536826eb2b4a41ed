/*
 * Menu of five buttons leading to QR scanning, user search, the address book, group search and
 * group creation. loadView finds each button and sets this fragment as its click listener.
 * viewDidLoad sets the labels and registers for PushService updates, which appear as a badge on
 * the address button until onDestroyView. Children pushed from here normally get this menu as
 * origin, so their positive refresh codes are stored in refreshCode and passed on to this menu's
 * own origin when it goes back.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.BadgeType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.activity.application.contact.group.CreateGroupFragment;
import com.elderia.android.mvc.activity.application.contact.searchuser.SearchUserFragment;
import com.elderia.android.mvc.activity.common.ScanQRFragement;
import com.elderia.android.mvc.view.setting.SettingButton;
import com.elderia.android.service.account.PushService;

/**
 * 通信录菜单入口
 *
 */
public class ContactMenuFragment extends ElderiaFragment
implements View.OnClickListener, PushService.PushServiceListener{
	
	public static final int layoutId = R.layout.application_contact_menu_fragment;
	
	private SettingButton qrButton;
	private SettingButton searchFriendButton;
	private SettingButton addressButton;
	private SettingButton searchGroupButton;
	private SettingButton buildGroupButton;

	public ContactMenuFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		
		qrButton = (SettingButton) getViewById(R.id.qrButton);
		qrButton.setOnClickListener(this);
		
		searchFriendButton = (SettingButton) getViewById(R.id.searchFriendButton);
		searchFriendButton.setOnClickListener(this);
		
		addressButton = (SettingButton) getViewById(R.id.addressButton);
		addressButton.setOnClickListener(this);
		
		searchGroupButton = (SettingButton) getViewById(R.id.searchGroupButton);
		searchGroupButton.setOnClickListener(this);
		
		buildGroupButton = (SettingButton) getViewById(R.id.buildGroupButton);
		buildGroupButton.setOnClickListener(this);
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view) {
		// Labels are set here because the button fields are assigned only in loadView.
		qrButton.setButton(R.string.contact_menu_qr, true);
		searchFriendButton.setButton(R.string.contact_menu_search_friend, true);
		addressButton.setButton(R.string.contact_menu_address, true);
		searchGroupButton.setButton(R.string.contact_menu_search_group, true);
		buildGroupButton.setButton(R.string.contact_menu_build_group, true);
		PushService.INSTANCE.addListener(this);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.contact_menu_title);
		setNavLeftButton(R.string.cancel);
	}
	
	@Override
	public void onClick(View v) {
		// A quick repeated tap is ignored, so one double tap cannot push two screens.
		if(LasqueViewHelper.isFastDoubleClick()) return;
		ElderiaFragment fragment = null;
		switch (v.getId()) {
		case R.id.qrButton:
			// Without a camera only a toast is shown. Otherwise the scanner is pushed as its own
			// modal activity, and fragment stays null so the shared push below is skipped.
			if(!context.hasCamera()){
				context.showToast(R.string.qr_scan_unsupport);
			}else{
				//二维码
				ScanQRFragement fragement1 = new ScanQRFragement();
				fragement1.setOriginFragment(this);
				pushModalNavigationActivity(fragement1);
			}
			break;
		case R.id.searchFriendButton:
			fragment = new SearchUserFragment();
			break;
		case R.id.addressButton:
			fragment = new AddressBookFragment();
			// Opening the address book clears its system badge.
			PushService.INSTANCE.clearUnreadCount(BadgeType.TypeSystemAddressBook);
			break;
		case R.id.searchGroupButton:
			fragment = new SearchGroupFragment();
			break;
		case R.id.buildGroupButton:
			//新群聊
			fragment = new CreateGroupFragment();
			// Group creation reports back to this menu's own origin rather than to the menu. If
			// that origin is null, the check below falls back to this fragment.
			fragment.setOriginFragment(getOriginFragment());
			break;
		}

		if(fragment!=null){
			// An origin set by a case above is kept; only fragments without one report back to
			// this menu.
			if(fragment.getOriginFragment()==null) fragment.setOriginFragment(this);
			pushFragment(fragment);
		}
		
	}

	@Override
	public void onDestroyView() {
		PushService.INSTANCE.removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onPushServiceInfoChanged(UnreadCounts unreadCounts) {
		addressButton.setBadge(unreadCounts.getUnread());
	}
	
	@Override
	public void onRefreshData(int refresh) {
		// Zero and negative codes are ignored, so a later no-change return cannot erase an earlier
		// positive code. For example, returns of 1 and then 0 leave refreshCode at 1.
		if(refresh > 0) this.refreshCode = refresh;
	}
	
	/**
	 * Stays 0 until a child reports a positive code.
	 */
	private int refreshCode;
	@Override
	public boolean onBack() {
		refreshOriginFragment(refreshCode);
		return super.onBack();
	}
	
	@Override
	public void navigatorBarLeftAction(NavigatorBarButtonInterface nbbi) {
		// Reports to the origin before the modal activity is closed.
		onBack();
		dismissActivityWithAnim();
	}
	
}
