package com.obdaza.android.util.media;

import java.io.Serializable;

/**
 * Key and value pair template class
 */
public final class KeyValue implements Serializable
{
    private static final long serialVersionUID = -5908398487179888343L;
    /**
     * Key name
     */
    public String key;
    /**
     * Value
     */
    public String value;
}
