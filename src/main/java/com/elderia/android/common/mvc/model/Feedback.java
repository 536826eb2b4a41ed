/*
 * Holds one feedback entry bound from JSON: a numeric status, its creation time as a Calendar, the
 * submitted content, and the reply under reply_content; no methods act on these fields.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;
import java.util.Calendar;

public class Feedback extends JsonModel implements Serializable {

    private static final long serialVersionUID = 4078613414645550423L;

    /**
     * 状态
     */
    @JsonField(name = "status")
    public int status;
    
    /**
     * 时间
     */
    @JsonField(name = "created")
    public Calendar created;
    
    /**
     * 内容
     */
    @JsonField(name = "content")
    public String content;
    
    /**
     * 回复内容
     */
    @JsonField(name = "reply_content")
    public String replyContent;
    
}
