/*
 * Turns device location fixes into an address by passing each fix from LocationHelper to a
 * FallbackGeocoder. The constructor registers the service as the helper's callback. onLocation
 * stores the fix and replaces any running lookup with a new one started by run. hasError lets the
 * geocoder parse the reply JSON; apiReceived then copies the geocoder's info into result, which
 * buildTypeCodeMap returns. tryRequest sends the last fix again through the geocoder's next
 * provider.
 */
package com.elderia.android.service.account;

import android.location.Location;

import com.obdaza.android.util.camera.LocationHelper;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.LocationAddress;
import com.elderia.android.service.geocode.FallbackGeocoder;

import org.json.JSONObject;

public final class LocationService extends BaseService2 implements LocationHelper.LocationCallback {
    private FallbackGeocoder locator;
    private LocationAddress result;
    private LocationHelper locationProvider;
    private Location lastLocation;

    public LocationService(LocationHelper locationHelper) {
        setManualHub(true, true);
        locator = new FallbackGeocoder();
        locationProvider = locationHelper;
        locationProvider.setCallback(this);
    }

    public final LocationAddress buildTypeCodeMap() {
        return result;
    }

    @Override
    public final void onLocation(Location location) {
        lastLocation = location;
        // A new fix replaces a lookup that is still in flight instead of waiting behind it.
        cancelRequest();
        requestHandle = run();
    }

    @Override
    protected final void apiReceived(ApiResponse response) {
        result = locator.getGeoInfo();
        super.apiReceived(response);
    }

    public final boolean isLocationEnabled() {
        return locationProvider.hasProviders();
    }

    @Override
    protected final ApiParams buildParams() {
        return null;
    }

    public final boolean isPaused() {
        return locationProvider.isPaused();
    }

    /**
     * Returns false and sends nothing when the geocoder has no further provider; otherwise it
     * sends lastLocation again through the provider it switched to.
     */
    public final boolean tryRequest() {
        boolean requested = false;
        if (!locator.useNextProvider()) {
            return requested;
        }
        requested = true;
        requestHandle = run();
        return requested;
    }

    public final void startProvider() {
        locationProvider.startUpdates();
    }

    /**
     * Pauses updates and drops result but keeps lastLocation and the helper, so resumeProvider can
     * carry on from here.
     */
    public final void reset() {
        locationProvider.pause();
        cancelRequest();
        result = null;
    }

    public final void resumeProvider() {
        locationProvider.resume();
    }

    public final void stopProvider() {
        locationProvider.stopUpdates();
    }

    /**
     * Performs the base cleanup directly, because destory is overridden as a no-op;
     * locationProvider is null afterwards, so the provider methods cannot be used again.
     */
    public final void release() {
        locationProvider.release();
        locationProvider = null;
        super.destory();
    }

    @Override
    protected final boolean hasError(JSONObject json) {
        // Returning true means the reply is an error: a null reply gets a fixed message, and a
        // true from parseResponse takes the geocoder's own message.
        boolean has = true;
        if (json == null) {
            errorInfo = "返回请求结果发生错误";
        } else if (locator.parseResponse(json)) {
            errorInfo = locator.getErrorMessage();
        } else {
            has = false;
        }
        return has;
    }

    @Override
    public final void destory() {
    }

    @Override
    public final RequestHandle run() {
        return locator.requestGeocode(lastLocation, this);
    }
}
