/*
 * Holds one feed entry: its id, a type code, and a Story bound to the content key with path story
 * and the nested flag.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.SourceType;

import java.io.Serializable;

/**
 * 动态
 */
public class Feed extends JsonModel implements Serializable {

    private static final long serialVersionUID = -5460570965474989289L;

    /**
     * 动态id
     */
    @JsonField(name = "feed_id")
    public long feedId;

    /**
     * 内容
     */
    @JsonField(name = "content", path = "story", nested = true)
    public Story story;

    /**
     * 动态类型
     */
    @JsonField(name = "type")
    public String type;

    /**
     * 动态类型
     * @return category
     */
    public final SourceType getFeedType() {
        // Converts the stored type text through SourceType.fromCode on every call; the raw string
        // itself is never changed.
        return SourceType.fromCode(type);
    }
}
