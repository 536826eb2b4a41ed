/*
 * Feed entry read from JSON: time, type code, user and group. The type stays a string code,
 * converted to and from RequestType.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.RequestType;

import java.io.Serializable;
import java.util.Calendar;

public class FeedItem extends JsonModel implements Serializable {

	private static final long serialVersionUID = 717293857530483338L;
	@JsonField(name = "created")
	public Calendar created;
	@JsonField(name = "type")
	public String type;
	@JsonField(name = "user")
	public User user;
	@JsonField(name = "group")
	public Group2 group;

	public final RequestType getType() {
		return RequestType.fromCode(type);
	}

	/**
	 * A null type is ignored, so the previous code stays.
	 */
	public final void setType(RequestType type) {
		if (type != null)
			this.type = type.getCode();
	}

}
