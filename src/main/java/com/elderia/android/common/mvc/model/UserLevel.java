/*
 * User level, id, nickname and points read from short JSON keys.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;

public class UserLevel extends JsonModel implements Serializable {

	private static final long serialVersionUID = 7651459734396857732L;
	@JsonField(name = "lv")
	public int level;
	@JsonField(name = "id")
	public int userId;
	@JsonField(name = "nm")
	public String nickname;
	@JsonField(name = "pd")
	public int points;
}
