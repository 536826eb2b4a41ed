/*
 * A User subtype that adds the group_id and username keys and also holds a separate User under the
 * user key.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;

/**
 *
 * 群组成员
 *
 */
public final class GroupMember extends User {

    private static final long serialVersionUID = 558033924342138936L;

    @JsonField(name = "group_id")
    public long groupId;

    @JsonField(name = "username")
    public String username;

    /**
     * 群组用户
     */
    @JsonField(name = "user")
    public User user;

}
