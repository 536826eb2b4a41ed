/*
 * Story count for one date, read from JSON.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;
import java.util.Calendar;

public class StoryStats extends JsonModel implements Serializable {

	private static final long serialVersionUID = -6731866456103582156L;

	@JsonField(name = "dateline")
	public Calendar date;
	@JsonField(name = "story_num")
	public int storyCount;

}
