/*
 * Group record that adds whether the current user has joined, read from the JSON "joined" field.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;

/**
 * 群组实体 (含当前用户是否已加入)
 */
public class Group2 extends GroupInfo {

	private static final long serialVersionUID = -4035617734925512950L;

	/**
	 * 当前用户是否已加入该群组
	 */
	@JsonField(name = "joined")
	public boolean joined;

}
