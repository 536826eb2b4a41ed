/*
 * Holds an address with coordinates bound from JSON keys, and copies it into API request
 * parameters. putParams writes values under the same key names the fields carry in their JsonField
 * annotations. Only detail lacks such a key.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.cache.ApiParams;

import java.io.Serializable;

/**
 * 地址(for LBS)
 */
public final class LocationAddress extends JsonModel implements Serializable {

    private static final long serialVersionUID = 3522646487467121282L;

    /**
     * 详细地址
     */
    public String detail;

    /**
     * 详细地址
     */
    @JsonField(name = "address")
    public String address;

    /**
     * 完整地址
     */
    @JsonField(name = "full_address")
    public String fullAddress;

    /**
     * 城市
     */
    @JsonField(name = "city")
    public String city;

    /**
     * 区
     */
    @JsonField(name = "district")
    public String district;

    /**
     * 商圈
     */
    @JsonField(name = "business")
    public String business;

    /**
     * 州
     */
    @JsonField(name = "province")
    public String province;

    /**
     * 国家
     */
    @JsonField(name = "country")
    public String country;

    /**
     * 纬度
     */
    @JsonField(name = "lat")
    public double latitude;

    /**
     * 经度
     */
    @JsonField(name = "lng")
    public double longitude;

    /**
     * 街道
     */
    @JsonField(name = "street")
    public String street;

    /**
     * 街道号
     */
    @JsonField(name = "street_number")
    public String streetNumber;

    /**
     * Does nothing when params is null. Ten fields are written; detail and district are not among
     * them.
     */
    public final void putParams(ApiParams params) {
        if (params != null) {
            // Strings go to put as they are, nulls included, so what happens to a missing value
            // depends on ApiParams.
            params.put("full_address", fullAddress);
            params.put("address", address);
            params.put("business", business);
            params.put("province", province);
            params.put("city", city);
            params.put("street", street);
            params.put("street_number", streetNumber);
            // The double coordinates are boxed to Double before put; coordinates never set are
            // sent as 0.0.
            params.put("lat", Double.valueOf(latitude));
            params.put("lng", Double.valueOf(longitude));
            params.put("country", country);
        }
    }

}
