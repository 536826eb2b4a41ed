/*
 * Holds a friend's fuid and numeric status from JSON, and exposes that status as a FriendState.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.FriendState;

import java.io.Serializable;

public class Friend extends JsonModel implements Serializable {

    private static final long serialVersionUID = -2785701770008976894L;

    /**
     * 好友id
     */
    @JsonField(name = "fuid")
    public String fuid;

    /**
     * 状态
     */
    @JsonField(name = "status")
    public int status;

    /**
     * Maps the int through FriendState.fromValue on each call; nothing is cached.
     */
    public final FriendState getStatusType() {
        return FriendState.fromValue(status);
    }
}
