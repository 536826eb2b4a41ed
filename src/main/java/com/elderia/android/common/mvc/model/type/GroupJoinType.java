package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组加入方式
 */
public enum GroupJoinType {

	/** 所有人. */
	TypeAll(0, R.string.group_join_type_all),

	/** 验证. */
	TypeAudit(1, R.string.group_join_type_audit),

	/** 邀请. */
	TypeInvite (2, R.string.group_join_type_invite),
	
	/** 不允许. */
	TypeDisable (3, R.string.group_join_type_disable);
	
	/** The code. */
	private int value;
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, GroupJoinType> codeMap = new HashMap<Integer, GroupJoinType>();
	
	// initialize the map
	static {
		GroupJoinType[] types = GroupJoinType.values();
		for (GroupJoinType type : types) {
			codeMap.put(type.value, type);
		}
	}

	/** The label. */
	private int labelResId;

	private GroupJoinType(int code, int labelResId) {
		this.value = code;
		this.labelResId = labelResId;
	}
	
	/**
	 * Looks up the join type by its value.
	 * 
	 * @param code
	 * @return the matching join type, or null
	 */
	public static GroupJoinType fromValue(int code){
		GroupJoinType role = codeMap.get(code);
		return role;
	}
	
	public final int getValue() {
		return value;
	}

	public final int getLabelResId() {
		return labelResId;
	}
	
}
