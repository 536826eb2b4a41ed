package com.elderia.android.common.mvc.model.type;

import java.util.HashMap;
import java.util.Map;

public enum ContentModel {
	/** 故事. */
	ModelStory("story", 0), 
	/** 故事的原文，故事的分享. */
	ModelNews("news", 1);
	
	/** The code. */
	private String code;

	/** The Constant valueMap. */
	private static final Map<String, ContentModel> codeMap = new HashMap<String, ContentModel>();

	// initialize the map
	static {
		ContentModel[] types = values();
		for (ContentModel type : types) {
			codeMap.put(type.code, type);
		}
	}

	/** The rank. */
	private int rank;

	/**
	 * Instantiates a new content model.
	 * 
	 * @param code
	 *            the code
	 * @param rank
	 *            the rank
	 */
	ContentModel(String code, int rank) {
		this.code = code;
		this.rank = rank;
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}
}
