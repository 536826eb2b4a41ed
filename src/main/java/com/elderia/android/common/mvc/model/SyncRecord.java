/*
 * A count of items for one timestamp. ItemCache files each record under the day of month of its
 * timestamp.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.Calendar;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.CalendarDate;

public class SyncRecord extends JsonModel implements Serializable {

	private static final long serialVersionUID = -1077917542320380230L;

	@JsonField(name = "mid")
	public String mid;

	@JsonField(name = "count")
	public int count;

	@JsonField(name = "timestamp")
	public Calendar timestamp;
	
	/**
	 * Returns null without a timestamp. Otherwise it returns a helper set to the first day of the
	 * timestamp's month.
	 */
	public final CalendarDate getDateHelper() {
		return this.timestamp == null ? null : CalendarDate.of(this.timestamp).firstDayOfMonth();
	}
}
