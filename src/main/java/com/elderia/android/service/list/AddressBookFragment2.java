/*
 * Builds a sectioned, searchable list of phone contacts from the shared address-book index,
 * leaving out existing friends and the signed-in user. reload registers with the index; once the
 * index reports contacts, a FriendStatusService is created and refreshed. Either its success or
 * its error triggers rebuildGroups, which regroups the contacts, sorts the section titles and
 * notifies observers. run returns null, so no request of its own is sent.
 */
package com.elderia.android.service.list;

import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.media.ContactInfo;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.AddressBookIndex;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Contact;
import com.elderia.android.common.mvc.model.Friend;
import com.elderia.android.common.mvc.model.type.FriendState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public final class AddressBookFragment2 extends SectionedListCache implements
		AddressBookIndex.IndexListener, BaseService2.ServiceListener {

	private AddressBookIndex dataSource;

	private FriendStatusService friendStatus;
	
	/**
	 * Number of contacts kept by the last rebuildGroups, excluding filtered-out ones;
	 * getAllItemCount reports it.
	 */
	private int count;

	@Override
	public ArrayList<Contact> search(String text) {
		// Returns null until sections exist; otherwise scans every section and matches name or
		// sort key (stored as nickname) case-insensitively.
		if (text == null || sections == null) {
			return null;
		}
		ArrayList<Contact> filteredList = new ArrayList<Contact>();
		int i = 0;
		int cnt = sections.size();
		while (i < cnt) {
			ArrayList<Contact> items = (ArrayList<Contact>) sections.get(i);
			for (Contact item : items) {
				if (StringUtils.containsIgnoreCase(item.name,text)||StringUtils.containsIgnoreCase(item.nickname,text)) {
					filteredList.add(item);
				}
			}
			i += 1;
		}
		return filteredList;
	}
	
	
	@Override
	protected void beforeReceived(ApiResponse apiResponse) {
	}

	@Override
	public int getAllItemCount() {
		return this.count;
	}

	@Override
	public void reload(boolean allowCache) {
		this.dataSource.addListener(this);
	}

	@Override
	public ArrayList<String> getHeaderTitles() {
		return headerItems;
	}

	@Override
	protected void initFlags() {
		super.initFlags();
		dataSource = AddressBookIndex.peekInstance();
	}

	private void rebuildGroups() {
		// Count, headers and sections are rebuilt from scratch on each call, so a later status
		// result replaces an earlier one.
		this.count = 0;
		Hashtable<String, ArrayList<Contact>> groups = new Hashtable<String, ArrayList<Contact>>();
		String lookupKey;
		for (ContactInfo item : dataSource.getContacts()) {
			Contact pb = new Contact();
			pb.name = item.name;
			pb.nickname = item.sortKey;
			pb.mobile = StringUtils.join(item.phones, ", ");
			pb.setRemark(item.lookupKey);
			
			lookupKey = item.lookupKey;
			
			// Status is looked up by the contact's lookup key. With no status service or no match,
			// the contact is kept unless its remark equals the signed-in user's id.
			Friend friend = null == friendStatus ? null : friendStatus.findFriend(lookupKey);
			if (null != friend) {
				if(friend.getStatusType() == FriendState.StateFriend){
					//排除好友
					pb = null;
				}else {
					pb.state = friend.getStatusType();
				}
			}else if (UserManager.instance.prefsEditor().userIdString.equalsIgnoreCase(pb.remark)) {
				pb = null;
			}
			if (pb != null) {
				this.count++;
				// Contacts whose hasRemark flag is set go into the bucket keyed by the empty
				// string, which sorts before every other title; getHeader shows that bucket under
				// a resource string.
				ArrayList<Contact> holders = pb.hasRemark ? getOrCreateBucket("", groups) : getSectionBucket(pb.nickname, groups);
				holders.add(pb);
			}
		}
		headerItems = new ArrayList<String>(groups.keySet());
		Collections.sort(headerItems);
		sections = new ArrayList<ArrayList>();

		Iterator iterator = headerItems.iterator();
		while (iterator.hasNext()) {
			sections.add(groups.get((String) iterator.next()));
		}
		buildIndexPaths();
		dataChanged();
	}

	@Override
	public void release() {
		dataSource.removeListener(this);
		if (null != friendStatus) {
			friendStatus.removeDelegate(this);
		}
		super.release();
	}

	@Override
	public void onServiceError(String message) {
		rebuildGroups();
	}

	@Override
	public void onServiceSucceed(boolean local) {
		rebuildGroups();
	}

	@Override
	public void onIndexReady(AddressBookIndex dataSource) {
		// An empty index skips the status fetch, so the progress hub is dismissed and observers
		// are notified here.
		if(dataSource.getContactCount() == 0){
			LasqueProgressHub.dismiss(true);
			dataChanged();
		}else{
			this.friendStatus = new FriendStatusService();
			this.friendStatus.addDelegate(this);
			this.friendStatus.refresh(false);
		}
	}

	@Override
	public RequestHandle run() {
		return null;
	}
	
	@Override
	public Object getHeader(int position) {
		String header = (String)super.getHeader(position);
		if(header != null){
			if(header.equalsIgnoreCase("")){
				header = AppContext.getFramework().getResString(R.string.address_book_header_title);
			}else{
				header = header.toUpperCase();
			}
		}
		return header;
	}
	

}
