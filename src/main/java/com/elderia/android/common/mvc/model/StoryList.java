/*
 * Ordered list of BookItems built from Story objects. It counts images across items, removes and
 * finds items whose typeId matches a story's id, and sorts by dateline. items is public and may be
 * replaced; size and the scans treat null as empty, while add and addAll need it non-null.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class StoryList implements Serializable {

	private static final long serialVersionUID = -8403873640395944995L;

	public ArrayList<BookItem> items = new ArrayList<BookItem>();

	public final int size() {
		return this.items == null ? 0 : this.items.size();
	}

	public final void add(Story story) {
		items.add(new BookItem(story));
	}

	public final void addAll(ArrayList<BookItem> list) {
		this.items.addAll(list);
	}

	/**
	 * Sums image counts; items with null images add nothing, so three items with 2, null and 5
	 * give 7.
	 */
	public final int getTotalEntries() {
		int i = 0;
		if (this.items == null)
			return i;

		Iterator<BookItem> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			BookItem bookItem = (BookItem) iterator.next();
			if (bookItem.images != null)
				i += bookItem.images.size();
		}
		return i;
	}

	public final void remove(Story story) {
		if ((this.items != null) && (!this.items.isEmpty())) {
			int i = 0;
			// The index advances only when nothing is removed, so matches next to each other are
			// all removed; for typeIds [4,4,7] with storyId 4, both 4s go and [7] is left.
			while (i < this.items.size()) {
				if (((BookItem) this.items.get(i)).typeId == story.storyId)
					this.items.remove(i);
				else
					++i;
			}
		}
	}

	public final void sortByCreated() {
		Collections.sort(this.items, new CreatedComparator());
	}

	/**
	 * Returns true at the first item whose typeId equals storyId, false when the iterator runs out
	 * or the list is empty.
	 */
	public final boolean contains(Story story) {
		boolean bool = false;
		if ((items != null) && (!items.isEmpty())) {
			Iterator<BookItem> iterator = items.iterator();
			do {
				if (!iterator.hasNext())
					return false;
			} while (((BookItem) iterator.next()).typeId != story.storyId);
			bool = true;
		}
		return bool;
	}

	/**
	 * Sorts ascending by dateline millis; equal times compare as 0, so their order is kept by
	 * Collections.sort.
	 */
	public final class CreatedComparator implements Comparator<BookItem> {
		public final int compare(BookItem first, BookItem second) {
			return first.dateline.getTimeInMillis() > second.dateline.getTimeInMillis() ? 1
					: (first.dateline.getTimeInMillis() < second.dateline.getTimeInMillis() ? -1 : 0);
		}
	}

}
