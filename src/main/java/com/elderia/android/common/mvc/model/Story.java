/*
 * Story record read from JSON with images, groups, comments and location. Permission and status
 * are stored as ints, with typed getters and setters through AlbumVisibility and UploadStatus.
 * Extra ids are collected outside JSON, and equality uses only storyId.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.common.mvc.model.type.AlbumVisibility;
import com.elderia.android.common.mvc.model.type.UploadStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class Story extends JsonModel implements Serializable {

	private static final long serialVersionUID = 5702247993879942147L;
	/**
	 * The same key story_id fills both this long and the text field below.
	 */
	@JsonField(name = "story_id")
	public long storyId;
	@JsonField(name = "story_id")
	public String storyIdText;
	@JsonField(name = "story_id_hash")
	public String storyIdHash;
	@JsonField(name = "title")
	public String title;
	@JsonField(name = "viewperm")
	public int viewPermission;
	@JsonField(name = "status")
	public int status;
	@JsonField(name = "location")
	public LocationAddress location;
	@JsonField(name = "user")
	public User user;
	@JsonField(name = "groups")
	public ArrayList<Group2> groups;
	@JsonField(name = "created")
	public Calendar created;
	@JsonField(name = "images")
	public ArrayList<AlbumImage> images;
	@JsonField(name = "topicnum")
	public int topicCount;
	@JsonField(name = "topics")
	public ArrayList<Comment> topics;

	/**
	 * Not mapped from JSON; created lazily by addId.
	 */
	public ArrayList<Long> ids;

	public final AlbumVisibility getViewPermission() {
		return AlbumVisibility.fromValue(this.viewPermission);
	}

	/**
	 * Visibility values of 2 or more, or an unknown value, show the first group's name (null if
	 * there are no groups). Lower values show the label, taken from resources when a CameraHost is
	 * given.
	 */
	public final String getDisplayText(CameraHost resources) {
		AlbumVisibility visibility = getViewPermission();
		if ((visibility == null) || (visibility.getValue() >= 2))
			return (this.groups != null) && (!this.groups.isEmpty()) ? this.groups.get(0).name : null;
		return resources != null ? resources.getResString(visibility.getLabelResId()) : visibility.getLabel();
	}

	public final void addId(long id) {
		if (this.ids == null)
			this.ids = new ArrayList<Long>();
		this.ids.add(Long.valueOf(id));
	}

	/**
	 * A null status is ignored and the stored value stays.
	 */
	public final void setStatus(UploadStatus uplaodStatus) {
		if (uplaodStatus != null)
			this.status = uplaodStatus.getValue();

	}

	public final void setViewPermission(AlbumVisibility visibility) {
		if (visibility != null)
			this.viewPermission = visibility.getValue();
	}

	public final UploadStatus getStatus() {
		return UploadStatus.fromValue(this.status);
	}

	/**
	 * True only for TypeLimit with at least one group.
	 */
	public final boolean hasLimitedGroups() {
		return (getViewPermission() == AlbumVisibility.TypeLimit) && (this.groups != null) && (!this.groups.isEmpty());
	}

	@Override
	public boolean equals(Object o) {
		// Two stories are equal when their storyId matches, regardless of other fields.
		return (o != null) && (o instanceof Story) && (this.storyId == ((Story) o).storyId);
	}

}
