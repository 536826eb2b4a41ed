/*
 * Lists message badge categories, each tied to an int code; a static block indexes every constant
 * by its code in a private map.
 */
package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息类别.
 */
public enum BadgeType {
	/**
	 * Codes are not contiguous (0, 5–9, 999).
	 */
	TypeUnknow(0), 
	/** 新故事未阅读评论. */
	TypeUnreadStoryComments(5), 
	/** 新好友申请. */
	TypeNewContacts(6), 
	/** 未阅读新故事. */
	TypeUnreadStoryBooks(7), 
	/** 系统消息. */
	TypeSystemMessages(8),
	/** 新鲜事评论. */
	TypeUnreadNewsComments(9),
	/** 通讯录. */
	TypeSystemAddressBook(999);

	/** The value. */
	private int value;

	public final int getValue() {
		return value;
	}

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, BadgeType> codeMap = new HashMap<Integer, BadgeType>();

	// initialize the map
	static {
		// Must stay below the map declaration, since static initializers run in textual order.
		BadgeType[] types = BadgeType.values();
		for (BadgeType type : types) {
			codeMap.put(type.value, type);
		}
	}

	private BadgeType(int value) {
		this.value = value;
	}

}
