/*
 * Push notification payload built from an Intent's extras. collapse_key and from are read
 * directly, then two JSON strings from the extras fill the annotated fields through fromJson.
 * Typed getters map the raw codes to enums.
 */
package com.elderia.android.common.mvc.model;

import android.content.Intent;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.JsonUtil;
import com.elderia.android.common.mvc.model.type.EmailVerifyResult;
import com.elderia.android.common.mvc.model.type.NotificationType;
import com.elderia.android.common.mvc.model.type.SoundType;

import java.io.Serializable;

import org.json.JSONObject;

public final class PushMessage extends JsonModel implements Serializable {

	private static final long serialVersionUID = -7487239134930346308L;

	@JsonField(name = "alert")
	public String alert;
	@JsonField(name = "type")
	public String type;
	@JsonField(name = "type_id")
	public long typeId;
	@JsonField(name = "story_id")
	public long storyId;
	@JsonField(name = "story_user_id")
	public long storyUserId;
	@JsonField(name = "sound")
	public String sound;
	@JsonField(name = "from")
	public long from;

	@JsonField(name = "collapse_key")
	public String collapseKey;

	/**
	 * Leaves every field at its default.
	 */
	public PushMessage() {

	}

	public PushMessage(Intent intent) {
		// A null intent gives an object with all defaults.
		if (intent != null) {
			collapseKey = intent.getStringExtra("collapse_key");
			from = intent.getLongExtra("from", 0);

			// Each JSON extra is applied only if it parses; aps is applied after acme.
			JSONObject data = JsonUtil.parseJsonObject(intent.getStringExtra("acme"));
			if (data != null)
				fromJson(data);

			JSONObject json = JsonUtil.parseJsonObject(intent.getStringExtra("aps"));
			if (json != null)
				fromJson(json);
		}
	}

	public final NotificationType getType() {
		return NotificationType.fromCode(type);
	}

	public final SoundType getSound() {
		return SoundType.fromCode(sound);
	}

	/**
	 * typeId is narrowed to int before lookup, so values beyond int range wrap.
	 */
	public final EmailVerifyResult getTypeId() {
		return EmailVerifyResult.fromValue((int) typeId);
	}
}
