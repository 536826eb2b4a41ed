/*
 * Requests location fixes from the GPS and network providers and hands each fix to one
 * LocationCallback. The constructor keeps a ProviderListener only for providers that are enabled
 * at that moment. startUpdates registers each listener, and the first fix a listener gets goes to
 * handleLocation, which forwards it and unregisters that listener, so each provider delivers one
 * fix per start. The paused flag and each listener's locationReceived flag decide what resume
 * registers again. release tears everything down, and the helper cannot be used after it.
 */
package com.obdaza.android.util.camera;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.obdaza.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocationHelper {
	public interface LocationCallback {
		public abstract void onLocation(Location location);
	}

	public final class ProviderListener implements LocationListener {
		public ProviderListener(String provider) {
			this.provider = provider;
			locationReceived = false;
		}

		public final boolean isLocationReceived() {
			return locationReceived;
		}

		public final void resetLocationReceived() {
			locationReceived = false;
		}

		public final String getProvider() {
			return provider;
		}

		@Override
		public final void onLocationChanged(Location location) {
			// Set before the fix is handed on, so resume skips this provider once it has
			// delivered.
			locationReceived = true;
			handleLocation(location, this);
			LogUtil.logInfo(
					"onLocationChanged: %s | %s", provider, location);
		}

		@Override
		public final void onProviderDisabled(String provider) {
			LogUtil.logInfo("onProviderDisabled: %s", provider);
		}

		@Override
		public final void onProviderEnabled(String provider) {
			LogUtil.logInfo("onProviderEnabled: %s", provider);
		}

		@Override
		public final void onStatusChanged(String provider, int status,
				Bundle extras) {
			LogUtil.logInfo("onStatusChanged: %s | %s", provider, status);
		}

		private String provider;
		private boolean locationReceived;
	}

	private ArrayList<ProviderListener> providerListeners;
	/**
	 * Tried in this order. A provider that is disabled or rejected when the helper is built never
	 * gets a listener.
	 */
	public static final String PROVIDERS[] = { "gps", "network" };

	public LocationHelper(LocationManager locationManager) {
		paused = false;
		this.locationManager = locationManager;
		initProviders();
	}

	/**
	 * Returns false instead of throwing when the provider is unknown (IllegalArgumentException) or
	 * permission is missing (SecurityException), and logs the cause.
	 */
	private static boolean isProviderUsable(LocationManager locationManager,
			String provider) {
		boolean flag = false;
		try {
			flag = locationManager.isProviderEnabled(provider);
		} catch (IllegalArgumentException ex) {
			LogUtil.logExceptionWithMessage(ex,
					"can not support: %s", provider);
		} catch (SecurityException ex) {
			LogUtil.logExceptionWithMessage(ex,
					"can not enable permission: %s", provider);
		}

		return flag;
	}

	private void initProviders() {
		providerListeners = new ArrayList<>(PROVIDERS.length);
		for (String provider : PROVIDERS) {
			if (isProviderUsable(locationManager, provider)) {
				providerListeners.add(new ProviderListener(provider));
				LogUtil.logInfo("testGps: %s ok", provider);
			}
		}
	}

	/**
	 * Unregisters only the listener that produced the fix. Other providers keep running until they
	 * deliver their own.
	 */
	public final void handleLocation(Location location,
			ProviderListener providerListener) {
		if (null != callback)
			callback.onLocation(location);
		locationManager.removeUpdates(providerListener);
	}

	public final void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final boolean hasProviders() {
		return null != providerListeners && !providerListeners.isEmpty();
	}

	public final void startUpdates() {
		paused = false;
		Iterator iterator = providerListeners.iterator();
		while (iterator.hasNext())  {
			ProviderListener providerListener = (ProviderListener) iterator
					.next();
			providerListener.resetLocationReceived();
			// Asks for updates every 1000 ms with no minimum distance. The first fix then
			// unregisters the listener through handleLocation.
			locationManager.requestLocationUpdates(
					providerListener.getProvider(), 1000L, 0.0F,
					providerListener);
		}
	}

	public final void pause() {
		paused = true;
		stopUpdates();
	}

	public final void resume() {
		// Does nothing after pause(), because pause sets paused and only startUpdates clears it.
		// Otherwise it registers again just the providers that have not yet delivered a fix.
		if (!paused) {
			Iterator iterator = providerListeners.iterator();

			while (iterator.hasNext())
				{ 
				ProviderListener providerListener = (ProviderListener) iterator
						.next();
				if (!providerListener.isLocationReceived())
					locationManager.requestLocationUpdates(
							providerListener.getProvider(), 1000L, 0.0F,
							providerListener);
			}
		}
	}

	public final void stopUpdates() {
		Iterator iterator = providerListeners.iterator();

		while (iterator.hasNext())
			{ 
			ProviderListener providerListener = (ProviderListener) iterator
					.next();
			locationManager.removeUpdates(providerListener);
		}

	}

	public final void release() {
		// The null check makes a second release a no-op. After release, providerListeners is null,
		// so startUpdates, resume and stopUpdates must not be called.
		if (null != locationManager) {
			pause();
			locationManager = null;
			callback = null;
			providerListeners.clear();
			providerListeners = null;
		}
	}

	private boolean paused;
	private LocationManager locationManager;
	private LocationCallback callback;
}
