package com.elderia.android.common.mvc.model.type;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

public enum CommentType {
	/** 评论, 首次. */
	TypeFirst("first", "评论", R.string.comment_first),
	/** 转发. */
	TypeForward("forward", "转发", R.string.comment_forward),
	/** 回复. */
	TypeReply("reply", "回复", R.string.comment_reply),
	/** 评论转发, 全部. */
	TypeBoth("both", "", 0);

	/** The code. */
	private String code;

	/** The Constant valueMap. */
	private static final Map<String, CommentType> codeMap = new HashMap<String, CommentType>();

	// initialize the map
	static {
		CommentType[] types = values();
		for (CommentType type : types) {
			codeMap.put(type.code, type);
		}
	}

	/** The label. */
	private String label;
	
	private int labelResId;

	/**
	 * Instantiates a new comment type.
	 * 
	 * @param code
	 *            the code
	 * @param label
	 *            the label
	 * @param labelResId
	 *            the label res id
	 */
	CommentType(String code, String label, int labelResId) {
		this.code = code;
		this.label = label;
		this.labelResId = labelResId;
	}
	
	/**
	 * Looks up the type by its code.
	 * 
	 * @param typeCode
	 * @return the matching type, or null
	 */
	public static CommentType fromCode(String typeCode) {
		return typeCode == null ? null : codeMap.get(typeCode);
	}
	
	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @return the labelResId
	 */
	public final int getLabelResId() {
		return labelResId;
	}
}
