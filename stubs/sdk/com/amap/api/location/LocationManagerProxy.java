// Stand-in for the AMap location SDK: hands location requests on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * requestLocationUpdates registers with LocationManager (AMapNetwork means NETWORK_PROVIDER, any
 * other name is used as it is, e.g. "gps") on the main looper, and gives each fix to the listener
 * as an AMapLocation.
 */
public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> registered = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		String android = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener bridge = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		try {
			locationManager.requestLocationUpdates(android, minTime, minDistance, bridge, Looper.getMainLooper());
			registered.put(listener, bridge);
		} catch (RuntimeException e) { // no permission or no such provider: no fixes will come
			Log.w("LocationManagerProxy", "location updates unavailable: " + e);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener bridge = registered.remove(listener);
		if (bridge != null) {
			locationManager.removeUpdates(bridge);
		}
	}

	/** Stops every request made through this proxy. */
	public void destory() {
		for (LocationListener bridge : registered.values()) {
			locationManager.removeUpdates(bridge);
		}
		registered.clear();
	}
}
