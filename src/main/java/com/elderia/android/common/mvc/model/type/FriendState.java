/*
 * Maps friend relationship codes to constants through a static map keyed by int code, built once
 * when the class loads.
 */
package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友关系
 *
 */
public enum FriendState {
	StateUnknow(0),
	
	/**
	 * 好友关系.
	 */
	StateFriend(1),
	
	/**
	 * 别人邀请我加好友.
	 */
	StateInvited(2),
	
	/**
	 * 我邀请别人加好友.
	 */
	StateInviteTo(3);
	
	private int value;
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, FriendState> codeMap = new HashMap<Integer, FriendState>();

	// initialize the map
	static {
		FriendState[] types = FriendState.values();
		for (FriendState type : types) {
			codeMap.put(type.value, type);
		}
	}
	
	private FriendState(int code) {
		this.value = code;
	}
	
	/**
	 * Unlisted codes fall back to StateUnknow, so fromValue(4) yields StateUnknow rather than
	 * null.
	 */
	public static FriendState fromValue(int code){
		FriendState role = codeMap.get(code);
		return role == null ? StateUnknow : role;
	}
	
}
