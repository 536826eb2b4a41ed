/*
 * Reverse-geocodes a location through the Google Geocoding web service with Chinese-language
 * results and maps the first match into a LocationAddress. requestGeocode sends the GET to the
 * caller's ApiResponse. parseResponse then reads the status, uses findComponent to pick address
 * parts from the result's components, and keeps the outcome in geoInfo and errorMessage for the
 * getters. It returns true on any failure, including a non-OK status or a result without a
 * formatted address.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleGeocoder implements Geocoder
{
    private JSONObject result;
    private LocationAddress geoInfo;
    private String errorMessage;

    /**
     * Scans the components in array order and returns the long_name of the first one whose types
     * text contains typeArg, ignoring case, or null when none match. The check is a substring test
     * on the JSON text of the types array, so searching "locality" also matches a component typed
     * "sublocality".
     */
    private static String findComponent(JSONArray componentArr, String typeArg)
    {
        String result = null;
        int c = componentArr.length();
        JSONObject component;

        for (int i = 0; i < c; i++)
        {
            component = componentArr.optJSONObject(i);
            String types = component.optString("types");

            if (!StringUtils.isEmpty(types) && StringUtils.containsIgnoreCase(types, typeArg))
            {
                result = component.optString("long_name");
                break;
            }
        }

        return result;
    }

    @Override
    public final RequestHandle requestGeocode(Location loc, ApiResponse rsp)
    {
        InfoApi api = UserManager.instance;
        double lat = loc.getLatitude();
        double lng = loc.getLongitude();
        // The elderia.server system property, the same one the Baidu geocoder reads, overrides the
        // host; otherwise the Google host on port 80 is used.
        String url = String.format(
            "http://%s/maps/api/geocode/json?latlng=%s,%s&sensor=false&language=zh-CN",
            System.getProperty("elderia.server", "maps.googleapis.com:80"), Double.valueOf(lat), Double.valueOf(lng));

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
        boolean flag = false;
        String str = json.optString("status");
        String errMsg = null;

        // An absent or empty status means the reply is not a usable geocoding response.
        if (StringUtils.isEmpty(str))
        {
        	errMsg = "谷歌地图服务器请求数据错误";
            flag = true;
        } 
        else 
        {
	        if (!str.equalsIgnoreCase("OK"))
	        {
	        	// Each known non-OK status gets its own message, and any other status gets a
	        	// generic unknown-error message.
	        	errMsg = (str.equalsIgnoreCase("ZERO_RESULTS") ? 
	    				"谷歌地图未查询到匹配的地理信息" :
	    				str.equalsIgnoreCase("OVER_QUERY_LIMIT") ? 
	    				"谷歌地图查询次数超过额度" :
	    				str.equalsIgnoreCase("REQUEST_DENIED") ? 
	    				"谷歌地图查询被拒绝" : 
	    				str.equalsIgnoreCase("INVALID_REQUEST") ? 
	    				"谷歌地图查询参数无效" : "谷歌地图查询发生未知错误");

	        	flag = true;
	        } 
	        else 
	        {
	            JSONArray result = JsonUtil.getJsonArray(json, "results");

	            // Starts as a failure, so every path below that does not reach a formatted address
	            // reports failure.
	            flag = true;

	            if (result != null && result.length() > 0) 
	            {
	                // Only the first result is used, and later matches are ignored.
	                this.result = result.optJSONObject(0);
	                if (this.result != null) 
	                {
	                    this.geoInfo = new LocationAddress();
	                    JSONObject geometry = this.result.optJSONObject("geometry");
	                    if (geometry != null) 
	                    {
	                        JSONObject location = geometry.optJSONObject("location");
	                        if (location != null) 
	                        {
		                        this.geoInfo.latitude = location.optDouble("lat", 0.0D);
		                        this.geoInfo.longitude = location.optDouble("lng", 0.0D);
	                        }
	                    }
	                    JSONArray addrComponent = this.result.optJSONArray("address_components");
	                    if ((addrComponent != null) && (addrComponent.length() > 0))
	                    {
	                        // Each part is looked up separately, so a part missing from the
	                        // components is left null.
	                        this.geoInfo.country=findComponent(addrComponent, "country");
	                        this.geoInfo.province=findComponent(addrComponent, "administrative_area_level_1");
	                        this.geoInfo.city=findComponent(addrComponent, "locality");
	                        this.geoInfo.district=findComponent(addrComponent, "sublocality");
	                        this.geoInfo.street=findComponent(addrComponent, "route");
	                        this.geoInfo.streetNumber=findComponent(addrComponent, "street_number");
	                    }
	                    this.geoInfo.address = this.geoInfo.fullAddress = this.result.optString("formatted_address");
	                    // flag is true when formatted_address is empty, so success needs a
	                    // non-empty address whatever the coordinates are.
	                    flag = !StringUtils.isNotEmpty(this.geoInfo.fullAddress);
                	}

	                if (flag)
	                    errMsg = "谷歌地图地理信息返回为空"; 
                } 
            	else 
            	{
                    errMsg = "谷歌地图未查询到匹配的地理信息-2";
                }
            }
        }

        // 成功时保留原有错误信息
        if (errMsg != null)
        {
            this.errorMessage = errMsg;
        }

        return flag;
    }

    @Override
    public final LocationAddress getGeoInfo() 
    {
        return this.geoInfo;
    }
}
