/*
 * Unread and pending counters for badges. Each count getter returns text only for positive values
 * and null otherwise, so zero shows no badge. loaded, unread and pending are not mapped from JSON
 * and are set elsewhere.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.service.account.UpdateService;

import java.io.Serializable;

public final class UnreadCounts extends JsonModel implements Serializable {

	private static final long serialVersionUID = 8312543830636543106L;
	@JsonField(name = "story_books")
	public int storyBooks;
	@JsonField(name = "contacts")
	public int contacts;
	@JsonField(name = "comments")
	public int comments;
	@JsonField(name = "comments_other")
	public int commentsOther;
	@JsonField(name = "system")
	public int system;

	public boolean loaded;

	public int unread;
	public int pending;

	/**
	 * Asks UpdateService on every call; returns New only when an update is available.
	 */
	public static String getNewBadge() {
		boolean has = UpdateService.INSTANCE.isUpdateAvailable();
		return has ? "New" : null;
	}

	public final String getComments() {
		return comments <= 0 ? null : String.valueOf(comments);
	}

	public final String getCommentsOther() {
		return commentsOther <= 0 ? null : String.valueOf(commentsOther);
	}

	public final String getContacts() {
		return contacts <= 0 ? null : String.valueOf(contacts);
	}

	public final String getUnread() {
		return unread <= 0 ? null : String.valueOf(unread);
	}

	public final String getContactsAndUnread() {
		// contacts 2 and unread 3 give 5; a sum of 0 or less gives null.
		int v = contacts + unread;
		return v <= 0 ? null : String.valueOf(v);
	}

	public final String getPending() {
		return pending <= 0 ? null : String.valueOf(pending);
	}

	public final boolean hasUnread() {
		// comments, storyBooks, system and pending are not counted here.
		return commentsOther > 0 || contacts > 0 || unread > 0;
	}

	public final boolean isVisible() {
		// Visible until the counts are loaded, then only while something is pending or an update
		// is available.
		return !loaded || pending > 0 || getNewBadge() != null;
	}
}
