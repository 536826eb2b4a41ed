/*
 * Wraps a replaceable Geocoder, starting with Baidu. requestGeocode creates a new instance of the
 * current provider class and delegates to it, and the other methods forward to that instance. A
 * caller switches with useNextProvider and then calls requestGeocode again.
 */
package com.elderia.android.service.geocode;

import android.location.Location;

import com.obdaza.android.util.ReflectUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.mvc.model.LocationAddress;

import org.json.JSONObject;

public final class FallbackGeocoder implements Geocoder
{
	private Class<?> providerClass = BaiduGeocoder.class;
	private Geocoder provider;

	@Override
	public final RequestHandle requestGeocode(Location loc, ApiResponse rsp)
	{
		// The provider is rebuilt on every request, so state from an earlier parse is dropped and
		// a class chosen by useNextProvider takes effect here.
		this.provider = ((Geocoder)ReflectUtil.newInstance(this.providerClass));
		return this.provider.requestGeocode(loc, rsp);
	}

	@Override
	public final String getErrorMessage()
	{
		return (this.provider == null) ? "地图信息数据处理器未知" : this.provider.getErrorMessage();
	}

	@Override
	public final boolean parseResponse(JSONObject json) 
	{
		return (this.provider == null) ? false : this.provider.parseResponse(json);
	}

	@Override
	public final LocationAddress getGeoInfo() 
	{
		return (this.provider == null) ? null : this.provider.getGeoInfo();
	}

    // 由百度切换到谷歌，已无可切换时返回false
    public final boolean useNextProvider()
    {
    	boolean hasNext = false;
    	
    	if (this.providerClass.equals(BaiduGeocoder.class))
    	{
    		hasNext = true;
    		this.providerClass = GoogleGeocoder.class;
    	}
    	
    	return hasNext;
    }
}
