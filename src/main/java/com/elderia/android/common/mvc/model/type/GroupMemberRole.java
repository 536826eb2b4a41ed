package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 群员角色.
 */
public enum GroupMemberRole {

	/** 待审核. */
	TypeAudit(0, R.string.profile_group_action_audit),

	/** 主人. */
	TypeMaster(1, R.string.profile_group_action_disband),

	/** 从属. */
	TypeSecondary(2, R.string.profile_group_action_disband),
	
	/** 成员. */
	TypeMember (3, R.string.profile_group_action_exit),
	
	/** 非成员. */
	TypeUnknow (4, R.string.profile_group_action_join);
	
	/** The code. */
	private int value;
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, GroupMemberRole> codeMap = new HashMap<Integer, GroupMemberRole>();
	
	// initialize the map
	static {
		GroupMemberRole[] types = GroupMemberRole.values();
		for (GroupMemberRole type : types) {
			codeMap.put(type.value, type);
		}
	}


	/** The label. */
	private int labelResId;

	private GroupMemberRole(int code, int labelResId) {
		this.value = code;
		this.labelResId = labelResId;
	}
	
	/**
	 * Looks up the role by its value.
	 * 
	 * @param code
	 * @return the matching role, or null
	 */
	public static GroupMemberRole fromValue(int code){
		GroupMemberRole role = codeMap.get(code);
		return role;
	}
	
	public final int getLabelResId() {
		return labelResId;
	}
	
}
