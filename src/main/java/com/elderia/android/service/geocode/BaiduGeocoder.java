/*
 * Reverse-geocodes a device location through the Baidu map web service and turns its JSON into a
 * LocationAddress. requestGeocode only sends the GET. The caller's ApiResponse receives the reply
 * and passes the JSON to parseResponse, which fills geoInfo and errorMessage for the getters to
 * read back.
 */
package com.elderia.android.service.geocode;

import android.location.Location;

import com.obdaza.android.util.JsonUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.api.InfoApi;
import com.elderia.android.common.mvc.model.LocationAddress;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class BaiduGeocoder implements Geocoder 
{
	private JSONObject result;
	private LocationAddress geoInfo;
	private String errorMessage;

	@Override
	public final RequestHandle requestGeocode(Location loc, ApiResponse rsp)
	{
		InfoApi api = UserManager.instance;
		double lat = loc.getLatitude();
		double lng = loc.getLongitude();

		// The host comes from the elderia.server system property when set, otherwise the default
		// host on port 80; latitude is placed before longitude.
		String url = String.format(
			"http://%s/geocoder/v2/?ak=%s&location=%s,%s&output=json&pois=0",
			System.getProperty("elderia.server", "api.map.baidu.com:80"), "YOUR_BAIDU_MAP_AK", Double.valueOf(lat), Double.valueOf(lng));

		return api.getHttpClient().get(url, null, rsp);
	}

	@Override
	public final String getErrorMessage() 
	{
		return this.errorMessage;
	}

	@Override
	public final boolean parseResponse(JSONObject json)
	{	
		this.result = JsonUtil.getJsonObject(json, "result");
		boolean isSucc = false;
		String msg = null;
		// A missing status defaults to -1 and is treated as a server error; any non-negative
		// status moves on to the result object.
		int status = json.optInt("status", -1);

		if (status < 0)
		{
			msg = "服务器请求错误";
		} 
		else if (this.result != null) 
		{
			// A fresh address replaces the previous one only when a result object exists;
			// otherwise the earlier geoInfo stays readable.
			this.geoInfo = new LocationAddress();
			
			JSONObject location = this.result.optJSONObject("location");
			if (location != null) 
			{
				this.geoInfo.latitude = location.optDouble("lat", 0.0D);
				this.geoInfo.longitude = location.optDouble("lng", 0.0D);
			}

			JSONObject addrComponent = this.result.optJSONObject("addressComponent");
			if (addrComponent != null) 
			{
				this.geoInfo.city = addrComponent.optString("city");
				this.geoInfo.district = addrComponent.optString("district");
				this.geoInfo.province = addrComponent.optString("province");
				this.geoInfo.street = addrComponent.optString("street");
				this.geoInfo.streetNumber = addrComponent.optString("street_number");
			}

			this.geoInfo.fullAddress = this.result.optString("formatted_address");
			this.geoInfo.address =  this.geoInfo.fullAddress;
			this.geoInfo.business = this.result.optString("business");
			// Success rests only on a non-empty formatted_address, so coordinates alone, which
			// default to 0.0, do not count.
			isSucc = StringUtils.isNotEmpty(this.geoInfo.fullAddress);


			if (!isSucc) 
			{
				msg = "正在获取精确的地理信息";
			}

		} 
		else 
		{
			msg = "正在获取精确的地理信息";
		}

		// 成功时保留原有错误信息
		if (msg != null)
		{
			this.errorMessage = msg;
		}

		return (!isSucc);
	}

	@Override
	public final LocationAddress getGeoInfo() 
	{
		return this.geoInfo;
	}
}
