package com.elderia.android.common.mvc.model.type;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Enum NotifyType.
 *
 */
public enum NotificationType {
	/** unknown. */
	TypeUnknown("unknown", 0),
	
	/** comment. */
	TypeComment("comment", R.string.comment_first),
	
	/** reply. */
	TypeReply("reply", R.string.comment_reply),
	
	/** system. */
	TypeSystem("system", R.string.comment_system),

	/** group. */
	TypeGroup("group", R.string.comment_group),
	
	/** story. */
	TypeStory("story", 0),
	
	/** invite. */
	TypeInvite("invite", 0),
	
	/** friend_invite. */
	TypeFriendInvite("friend_invite", 0),
	
	/** accept_friend_invite. */
	TypeAcceptFriendInvite("accept_friend_invite", 0),

	/** group_invite. */
	TypeGroupInvite("group_invite", 0),
	
	/** accept_group_invite. */
	TypeAcceptGroupInvite("accept_group_invite", 0),

	/** request_group. */
	TypeRequestGroup("request_group", 0),

	/** audit_group. */
	TypeAuditGroup("audit_group", 0),

	/** disband_group. */
	TypeDisbandGroup("disband_group", 0);
	
	/** The code. */
	private String code;
	
	/** The Constant valueMap. */
	private static final Map<String, NotificationType> codeMap = new HashMap<String, NotificationType>();
	
	// static initializer for codeMap
	static {
		NotificationType[] types = NotificationType.values();
		for (NotificationType type : types) {
			codeMap.put(type.code, type);
		}
	}

	/** The label res id. */
	private int labelResId;

	/**
	 * NotifyType constructor.
	 * 
	 * @param code
	 *            the code
	 * @param labelResId
	 *            the label resource id
	 */
	NotificationType(String code, int labelResId) {
		this.code = code;
		this.labelResId = labelResId;
	}

	/**
	 * parse the value from the description.
	 *
	 * @param description the description
	 * @return the notify type
	 */
	public static NotificationType fromCode(String description) {
		NotificationType type = null;
		if (StringUtils.isNotEmpty(description)){
			type = codeMap.get(description);
		}
		return type == null ? TypeUnknown : type;
	}
	
	/**
	 * Gets the label res id.
	 *
	 * @return the label res id
	 */
	public final int getLabelResId() {
		return labelResId;
	}

}
