/*
 * Wraps a User read from the fuser key so that lists of these can be sorted by the user's remark.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;

/**
 * 
 * 排序用户
 * 
 */
public class SortableUser extends JsonModel implements Serializable, Comparable {

    private static final long serialVersionUID = -422286891530858949L;

    @JsonField(name = "fuser")
    public User user;

    @Override
    public int compareTo(Object another) {
        SortableUser other = (SortableUser) another;
        // Entries without a user or a remark sort first and tie with each other; otherwise remarks
        // are compared case-sensitively with String.compareTo.
        if (user == null || user.remark == null) {
            return (other == null || other.user == null || other.user.remark == null) ? 0 : -1;
        } else if (other == null || other.user == null || other.user.remark == null) {
            return 1;
        } else {
            return user.remark.compareTo(other.user.remark);
        }
    }

}
