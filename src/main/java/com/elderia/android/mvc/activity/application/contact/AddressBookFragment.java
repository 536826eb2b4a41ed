/*
 * Shows the device address book as a searchable list and lets the user invite contacts as friends
 * or accept their invites. loadView installs an AddressBookFragment2 service and makes this
 * fragment the cell delegate of both the main table and the search-result table. Invite taps go
 * through one lazily created InviteUserListener, which on a server reply updates the tapped
 * contact's state and calls onRefreshData(1). That call sets dataChanged and reloads both tables,
 * and onBack later sends 1 or 0 to the origin fragment so it knows whether to refresh.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.type.FriendState;
import com.elderia.android.common.mvc.activity.SearchFragment;
import com.elderia.android.common.mvc.model.Contact;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.view.application.contact.AddressBookCellView;
import com.elderia.android.mvc.view.application.contact.AddressBookResultTableView;
import com.elderia.android.mvc.view.application.contact.AddressBookTableView;
import com.elderia.android.mvc.view.common.EmptyView;
import com.elderia.android.mvc.view.widget.ElderiaListSlider;
import com.elderia.android.service.list.AddressBookFragment2;

import java.util.ArrayList;

/**
 * 本地通信录界面
 *
 */
@SuppressWarnings("rawtypes")
public class AddressBookFragment extends SearchFragment<Contact, AddressBookCellView>
implements AddressBookCellView.AddressBookCellViewDelegate{

	public static final int layoutId = R.layout.application_contact_address_book_fragment;
	
	/**
	 * Handles the replies for both friend actions. It holds only the contact of the most recent
	 * request, so any reply updates whichever contact was set last.
	 */
	private class InviteUserListener extends ApiResponse{
		
		private Contact pendingContact;
		
		@Override
		public void ok(ApiResponse response) {
			// The reply may carry a "fusers" array, of which only the first user is used, or a
			// single "fuser" object. If neither key is present or the array is empty, user stays
			// null and nothing changes.
			User user = null;
			if(response.getJson().has("fusers")){
				ArrayList<User> users = response.getJsonArrayWithType("fusers", User.class);
				if(users != null && users.size() > 0){
					user = users.get(0);
				}
			}else if(response.getJson().has("fuser")){
				user = response.getJsonWithType("fuser", User.class);
			}
			
			if(user != null){
				// The server's isFriend decides the new state: when accepting an invite makes the
				// two users friends the contact becomes StateFriend, and otherwise it becomes
				// StateInvited.
				if(user.isFriend){
					pendingContact.state = FriendState.StateFriend;
				}else{
					pendingContact.state = FriendState.StateInvited;
				}
				// Code 1 makes onRefreshData flag the change and redraw both lists with the new
				// state.
				onRefreshData(1);
			}
			
		}
		
		public void requestAddFriend(Contact contact){
			pendingContact = contact;
			// contact.remark is sent as the user identifier; onListViewItemClick also parses this
			// same field as a numeric user id.
			UserManager.instance.inviteFriend(contact.remark, this);
		}
		
		public void agreeFriendInvite(Contact contact){
			pendingContact = contact;
			UserManager.instance.acceptFriend(contact.remark, this);
		}
	}

	/**
	 * Created on first use by getInviteUserListener, so a visit without any invite allocates none.
	 */
	private InviteUserListener inviteUserListener;
	public InviteUserListener getInviteUserListener(){
		if(inviteUserListener==null) inviteUserListener = new InviteUserListener();
		return inviteUserListener; 
	} 
	
	/**
	 * Becomes true on the first nonzero refresh and is never reset; onBack turns it into the code
	 * sent to the origin.
	 */
	private boolean dataChanged;
	
	public AddressBookFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	private ElderiaListSlider slider;
	private EmptyView emptyView;
	
	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		service = new AddressBookFragment2();
		AddressBookTableView atv = (AddressBookTableView)tableView;
		atv.setCellViewDelegate(this);
		
		AddressBookResultTableView atv2 = (AddressBookResultTableView)resultTableView;
		atv2.setCellViewDelegate(this);
		
		tableView.setTotalFooterFormater(getResString(R.string.address_book_total_formater), true);
		
		slider = (ElderiaListSlider) getViewById(R.id.sliderBar);
		tableView.setSlider(slider);
		
		emptyView = (EmptyView) context.inflate(R.layout.mvc_view_common_empty_view, tableView);
		emptyView.setInfo(R.string.address_book_empty);
		tableView.setEmptyView(emptyView);
		
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view) {
		hubShow(R.string.address_book_loading);
		
		super.viewDidLoad(view);
		
		// The empty view is sized to the table only after the base view setup has run.
		emptyView.fillFull(new CameraSize(tableView));
	}
	
	@Override
	public void navigatorBarBackAction(NavigatorBarButtonInterface nbbi){
		onBack();
		super.navigatorBarBackAction(nbbi);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.address_book_title);
		// The Cancel button appears only when nothing is on the back stack, that is, when this
		// fragment is the first screen of its activity.
		if(backStackEntryCount() == 0){
			setNavLeftButton(R.string.cancel);
		}
	}
	
	@Override
	public void navigatorBarLeftAction(NavigatorBarButtonInterface nbbi) {
		context.hideSoftInput();
		onBack();
		dismissActivityWithAnim();
	}
	
	@Override
	public boolean onBack() {
		// Sends 1 if any contact changed during this visit and 0 otherwise, before the base back
		// handling runs.
		refreshOriginFragment(dataChanged?1:0);
		return super.onBack();
	}
	
	@Override
	public void onAddressBookCellInviteUser(Contact contact) {
		// Only contacts that have a remark and are not yet friends react. StateUnknow and
		// StateInvited send a new invite, StateInviteTo accepts the other side's invite, and any
		// other state sends nothing even though the hud is already shown.
		if(contact.hasRemark  && contact.state!=FriendState.StateFriend ){
			hubShow(R.string.address_book_request);
			switch (contact.getState()) {
			case StateUnknow:
			case StateInvited:
				getInviteUserListener().requestAddFriend(contact);
				break;
			case StateInviteTo:
				getInviteUserListener().agreeFriendInvite(contact);
				break;	

			default:
				break;
			} 
		}
	}

	@Override
	public void onListViewItemClick(Contact model, AddressBookCellView cell) {
		// Contacts with a remark open as a user profile, and the remark must parse as a long or
		// parseLong throws NumberFormatException. Contacts without one open a mobile profile built
		// from the contact itself.
		if(model.hasRemark){
			UserProfileFragment fragment = new UserProfileFragment();
			fragment.setUserId(Long.parseLong(model.remark));
			fragment.setOriginFragment(this);
			pushFragment(fragment);
		}else{
			MobileProfileFragment fragment = new MobileProfileFragment();
			fragment.setModel(model);
			pushFragment(fragment);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRefreshData(int refresh) {
		// Code 0 means nothing changed, so the flag and both lists stay as they are.
		if(refresh!=0){
			dataChanged = true;
			tableView.reloadData();
			resultTableView.reloadData();
		}
	}
}
