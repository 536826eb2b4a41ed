/*
 * Adds role checks, two-level JSON parsing and ordering by localName to Group2.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.elderia.android.common.mvc.model.type.GroupMemberRole;

public class Group extends Group2 implements Serializable, Comparable {

	private static final long serialVersionUID = -566995720112814695L;

	public final boolean isMaster() {
		return getGroupRelationType() == GroupMemberRole.TypeMaster;
	}

	/**
	 * The nested "group" object is parsed first and the outer object second, so the outer object's
	 * values are applied last.
	 */
	@Override
	public final void fromJson(JSONObject json) {
		super.fromJson(json.optJSONObject("group"));
		super.fromJson(json);
	}

	/**
	 * Orders by localName, with null names first: a null name against "a" gives -1, "a" against a
	 * null name gives 1, and two null names give 0.
	 */
	@Override
	public int compareTo(Object another) {
		Group target = (Group) another;
		if (localName == null) {
			return (target != null && target.localName == null) ? 0 : -1;
		}
		if (target == null || target.localName == null) {
			return 1;
		}
		return localName.compareTo(target.localName);
	}

}
