/*
 * A comment as read from JSON. Its kind is kept as the raw string code, which getCommentType and
 * setCommentType convert to and from CommentType.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.Calendar;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.CommentType;

public class Comment extends JsonModel implements Serializable {

	private static final long serialVersionUID = -2527478751510754877L;

	@JsonField(name = "topic_id")
	public long topicId;

	@JsonField(name = "target_id")
	public long targetId;

	@JsonField(name = "created")
	public Calendar created;

	@JsonField(name = "content")
	public String content;

	@JsonField(name = "type")
	public String type;

	@JsonField(name = "user")
	public User user;

	@JsonField(name = "touser")
	public User toUser;

	public final CommentType getCommentType() {
		return CommentType.fromCode(this.type);
	}

	/**
	 * A null argument leaves the current code unchanged.
	 */
	public final void setCommentType(CommentType commentType) {
		if (commentType != null)
			this.type = commentType.getCode();
	}

}
