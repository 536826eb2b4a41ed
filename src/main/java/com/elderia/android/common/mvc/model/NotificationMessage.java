/*
 * Holds one notification: its id, the launching User, creation time, summary text, read flag, and
 * a target string whose type is derived on demand.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.NotificationType;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 消息实体
 */
public class NotificationMessage extends JsonModel implements Serializable {

    private static final long serialVersionUID = -6526738171834795466L;

    /**
     * ID
     */
    @JsonField(name = "message_id")
    public long messageId;

    /**
     * 发起人
     */
    @JsonField(name = "launchuser")
    public User launchUser;

    /**
     * 创建时间
     */
    @JsonField(name = "created")
    public Calendar created;

    /**
     * 消息摘要
     */
    @JsonField(name = "simple_content")
    public String simpleContent;

    /**
     * 通知目标类型
     */
    public final NotificationType getTargetType() {
        // Reads the target field, declared just below, through NotificationType.fromCode on every
        // call, so a change to target shows at once.
        return NotificationType.fromCode(target);
    }

    /**
     * 通知目标
     */
    @JsonField(name = "target")
    public String target;

    /**
     * 是否已读
     */
    @JsonField(name = "is_read")
    public boolean isRead;

}
