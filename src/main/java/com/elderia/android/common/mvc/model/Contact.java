/*
 * Holds a contact's name, mobile, nickname, remark and friend state; only name and mobile carry
 * JsonField keys, and code sets the rest.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.FriendState;

import org.apache.commons.lang.StringUtils;

import java.io.Serializable;

public final class Contact extends JsonModel implements Serializable {

    private static final long serialVersionUID = 3475091516243004306L;

    /**
     * 姓名
     */
    @JsonField(name = "name")
    public String name;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 备注
     */
    public String remark;
    /**
     * Only setRemark keeps this flag in step with remark; assigning remark directly leaves the
     * flag unchanged.
     */
    public boolean hasRemark;

    /**
     * 手机号码
     */
    @JsonField(name = "mobile")
    public String mobile;

    /**
     * 与会员关系状态
     */
    public FriendState state;

    public final void setRemark(String remark) {
        this.remark = remark;
        hasRemark = StringUtils.isNotEmpty(remark);
    }

    public final FriendState getState() {
        // A null state is replaced by StateUnknow and stored, so callers never get null back.
        if (state == null) {
            state = FriendState.StateUnknow;
        }
        return state;
    }
}
