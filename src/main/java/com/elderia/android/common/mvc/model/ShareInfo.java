/*
 * Holds share content bound from JSON: a title, a description, a picture string under pic, and a
 * url, all plain strings with no further logic.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;

public class ShareInfo extends JsonModel implements Serializable {

    private static final long serialVersionUID = -8624866252911281359L;

    /**
     * 标题
     */
    @JsonField(name = "title")
    public String title;

    /**
     * 描述
     */
    @JsonField(name = "description")
    public String description;

    /**
     * 图片
     */
    @JsonField(name = "pic")
    public String pic;

    /**
     * 链接
     */
    @JsonField(name = "url")
    public String url;

}
