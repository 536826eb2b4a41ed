/*
 * Shows the friend list from FriendListService, plus rows for new friend requests and for groups.
 * Tapping a row pushes the request list, the group list or a user profile, with this fragment as
 * origin, so their return codes arrive in onRefreshData. That method reloads the service for code
 * 1 or for the hash code of UserProfileFragment's class. From viewDidLoad until onDestroyView it
 * listens to PushService and shows the unread count as a badge on the add button.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.type.BadgeType;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.SearchFragment;
import com.elderia.android.common.mvc.model.Holder;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.view.application.contact.ContactCellView;
import com.elderia.android.mvc.view.widget.ElderiaListSlider;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.account.PushService;
import com.elderia.android.service.list.FriendListService;

/**
 * 联系人列表界面
 *
 */
public class ContactListFragment extends SearchFragment<Holder, ContactCellView>
implements PushService.PushServiceListener{

	public static final int layoutId = R.layout.application_contact_list_fragment;
	private ElderiaListSlider slider;
	private LasqueNavigatorButton addButton;
	
	public ContactListFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		service = new FriendListService();
		slider = (ElderiaListSlider) getViewById(R.id.sliderBar);
		tableView.setSlider(slider);
		tableView.setTotalFooterFormater(getResString(R.string.contact_total_friends_formater), true);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		setTitle(R.string.application_menu_type_friends);
		showBackButton(true);
		// Kept so that onPushServiceInfoChanged can put the unread badge on it.
		addButton = setNavRightButton(ElderiaNavigatorBar.ElderiaNavButtonStyle.addUser);
	}
	
	@Override
	public void navigatorBarBackAction(NavigatorBarButtonInterface nbbi) {
		context.hideSoftInput();
		// Back hides the keyboard and then closes the whole activity instead of popping a
		// fragment.
		dismissActivityWithAnim();
	}
	
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface nbbi) {
		ContactMenuFragment fragment = new ContactMenuFragment();
		fragment.setOriginFragment(this);
		// The menu opens modally with this fragment as origin, so the code it reports on back
		// comes here.
		presentModalNavigationActivity(fragment);
	}

	@Override
	protected void viewDidLoad(ViewGroup view) {
		super.viewDidLoad(view);
		PushService.INSTANCE.addListener(this);
	}
	
	@Override
	public void onDestroyView() {
		PushService.INSTANCE.removeListener(this);
		// The listener is removed before the base teardown, matching its registration in
		// viewDidLoad.
		super.onDestroyView();
	}

	@Override
	public void onPushServiceInfoChanged(UnreadCounts unreadCounts) {
		addButton.setBadge(unreadCounts.getUnread());
	}
	
	@Override
	public void onListViewItemClick(Holder item, ContactCellView view) {
		ElderiaFragment fragment = null;
		// Holder flags pick the row type: checked marks the new-friends row, open marks the groups
		// row, and otherwise printItem carries a user. A row that matches none of these pushes
		// nothing.
		if(item.checked){
			//新朋友
			//联系人红点
			fragment = new FriendRequestFragment();
			// Opening the request list also clears the new-contacts badge.
			PushService.INSTANCE.clearUnread(BadgeType.TypeNewContacts);
		}else if(item.open){
			//群组
			fragment = new GroupListFragment();
		}else if(item.printItem!=null){
			//普通用户
			fragment = new UserProfileFragment().setUser(item.printItem.user);
		}
		if(fragment!=null){
			fragment.setOriginFragment(this);
			pushFragment(fragment);
		}
	}
	
	@Override
	public void onRefreshData(int refresh) {
		LogUtil.logInfo("onRefreshData(%s):%s",refresh,"联系人");
		if(refresh == 1) service.refresh(true);
		// The class hash of UserProfileFragment is accepted as a second reload code, so a profile
		// that returns it refreshes the list the same way as 1.
		if(refresh == UserProfileFragment.class.hashCode()) service.refresh(true);
	}
}
