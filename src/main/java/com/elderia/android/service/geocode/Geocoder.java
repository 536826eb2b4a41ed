/*
 * Contract shared by the geocoders: send a reverse-geocode request for a Location, parse the JSON
 * reply, then read the resulting address or error text.
 */
package com.elderia.android.service.geocode;

import android.location.Location;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.mvc.model.LocationAddress;

import org.json.JSONObject;

public abstract interface Geocoder
{
	public abstract RequestHandle requestGeocode(Location loc,
			ApiResponse rsp);

	public abstract String getErrorMessage();

	// 返回true表示解析失败
	public abstract boolean parseResponse(JSONObject json);

	public abstract LocationAddress getGeoInfo();
}
