/*
 * Fetches the friend list and lays it out as sections. Section 0 holds two fixed entries under the
 * contact section title. Each later section groups friends by the bucket getSectionBucket picks
 * for a sort key built from their display name. beforeReceived rebuilds everything on each
 * response and then refreshes the index paths; search and removeItem only look at sections from
 * index 1, leaving the fixed entries alone.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.common.mvc.model.Holder;
import com.elderia.android.common.mvc.model.SortableUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public final class FriendListService extends SectionedListCache {

	private com.obdaza.android.util.CameraHost resources;
	/**
	 * Sorted friends from the last response; null before one arrives, when getAllItemCount returns
	 * zero.
	 */
	private ArrayList<SortableUser> friends;

	@Override
	public ArrayList<Holder> search(String text) {
		if (text == null || sections == null) {
			return null;
		}
		ArrayList<Holder> filteredList = new ArrayList<Holder>();
		// section 0 holds the fixed entries and is not searched
		int i = 1;
		int cnt = sections.size();
		while (i < cnt) {
			ArrayList<Holder> items = (ArrayList<Holder>) sections.get(i);
			for (Holder item : items) {
				if (item.printItem != null
						&& (StringUtils.containsIgnoreCase(
								item.printItem.user.nickname, text) || StringUtils
								.containsIgnoreCase(item.printItem.user.remark, text))) {
					filteredList.add(item);
				}
			}
			i += 1;
		}
		return filteredList;
	}
	
	
	private void parseFriends(ApiResponse apiResponse) {
		friends = apiResponse.getJsonArrayWithType("friends",
				SortableUser.class);
		if (friends == null) {
			return;
		}
		Iterator<SortableUser> friendIterator = friends.iterator();
		while (friendIterator.hasNext()) {
			SortableUser friend = friendIterator.next();
			// The sort key overwrites remark, so both grouping and search use this derived key
			// rather than the value the server sent.
			friend.user.remark = com.obdaza.android.util.text.StringEncoder
					.toSortKey(friend.user.getDisplayName());
		}
		// Sorting before grouping keeps each bucket's holders in SortableUser order, because they
		// are appended in sequence.
		Collections.sort(friends);
		Hashtable<String, ArrayList<Holder>> groups = new Hashtable<String, ArrayList<Holder>>();
		friendIterator = friends.iterator();
		while (friendIterator.hasNext()) {
			SortableUser printItem = friendIterator.next();
			ArrayList<Holder> holders = getSectionBucket(
					printItem.user.remark, groups);
			Holder item = new Holder(printItem);
			holders.add(item);
		}
		ArrayList<String> sectionTitles = new ArrayList<String>(
				groups.keySet());
		// Hashtable keys have no order, so the titles are sorted. Sections and headerItems then
		// line up index for index after the fixed first section.
		Collections.sort(sectionTitles);

		this.headerItems.addAll(sectionTitles);
		Iterator titleIterator = sectionTitles.iterator();
		while (titleIterator.hasNext()) {
			sections.add(groups
					.get((String) titleIterator.next()));
		}
	}

	@Override
	public Object getHeader(int position) {
		String str = (String) super.getHeader(position);
		if (str != null) {
			str = str.toUpperCase();
		}
		return str;
	}

	@Override
	protected void beforeReceived(ApiResponse apiResponse) {
		this.sections = new ArrayList<ArrayList<Holder>>();
		this.headerItems = new ArrayList<String>();

		// first section: two fixed entries under the contact section title
		ArrayList<Holder> fixedItems = new ArrayList<Holder>(2);

		// The fixed entries carry no user: one is flagged checked, the other open. The printItem
		// null checks in search and removeItem keep them out.
		Holder holder = new Holder();
		holder.checked = true;
		fixedItems.add(holder);

		holder = new Holder();
		holder.open = true;
		fixedItems.add(holder);
		sections.add(fixedItems);

		headerItems.add(this.resources
				.getResString(R.string.contact_section_title));

		parseFriends(apiResponse);
		buildIndexPaths();
	}

	@Override
	public RequestHandle run() {
		return api().listFriends(this);
	}

	@Override
	protected ApiParams buildParams() {
		return null;
	}

	@Override
	public int getAllItemCount() {
		int i;
		if (this.friends == null) {
			i = 0;
		} else {
			i = this.friends.size();
		}
		return i;
	}

	@Override
	public ArrayList<String> getHeaderTitles() {
		return this.headerItems;
	}

	@Override
	protected void initFlags() {
		this.resources = AppContext.getFramework();
		this.addEnabled = true;
		this.editEnabled = false;
	}

	public boolean removeItem(Object obj) {

		Holder contactHolder = (Holder) obj;

		if (contactHolder == null || contactHolder.printItem == null)
			return false;

		if (friends != null)
			friends.remove(contactHolder.printItem);

		int cnt = sections.size();

		for (int i = 1; i < cnt; i++) {

			ArrayList<Holder> items = (ArrayList<Holder>) sections.get(i);
			// An emptied section is removed together with the header at the same index, keeping
			// both lists aligned. The method returns right away, so the loop never continues with
			// the old cnt.
			if (items.remove(contactHolder)) {
				if (items.isEmpty()) {
					sections.remove(i);
					headerItems.remove(i);
				}
				buildIndexPaths();
				dataChanged();
				return true;
			}
		}

		return false;
	}

}
