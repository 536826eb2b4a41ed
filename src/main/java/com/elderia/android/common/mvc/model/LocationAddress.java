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
    public double lat;

    /**
     * 经度
     */
    @JsonField(name = "lng")
    public double lng;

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

    public final void fillParams(ApiParams params) {
        if (params != null) {
            params.putValue("full_address", fullAddress);
            params.putValue("address", address);
            params.putValue("business", business);
            params.putValue("province", province);
            params.putValue("city", city);
            params.putValue("street", street);
            params.putValue("street_number", streetNumber);
            params.putValue("lat", Double.valueOf(lat));
            params.putValue("lng", Double.valueOf(lng));
            params.putValue("country", country);
        }
    }

}
