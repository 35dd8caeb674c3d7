// Stand-in for the AMap search SDK: its searches hand on to android.location.Geocoder through this helper.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Result codes given to the search listeners: OK (0, also for no result, e.g. when the device has
 * no Geocoder) and NETWORK_ERROR (27, the Geocoder failed or timed out).
 */
public final class AndroidGeocoder {
	public static final int OK = 0;
	public static final int NETWORK_ERROR = 27;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Geocoder geocoder;
	private static Context geocoderContext;

	private AndroidGeocoder() {
	}

	/**
	 * The Geocoder every search of this application uses (one per application context), so that a
	 * test can give it results, e.g. shadowOf(AndroidGeocoder.geocoder(app)).setFromLocation(list).
	 */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app, Locale.getDefault());
			geocoderContext = app;
		}
		return geocoder;
	}

	/** Runs work on a new background thread. */
	public static void inBackground(Runnable work) {
		new Thread(work, "amap-search").start();
	}

	public static void onMain(Runnable r) {
		MAIN.post(r);
	}

	/** Places matching name (at most max); empty when none, null when the Geocoder failed. Blocks. */
	public static List<Address> byName(Context context, String name, int max) {
		return lookup(context, name, 0, 0, max);
	}

	/** Addresses at a point (at most max); empty when none, null when the Geocoder failed. Blocks. */
	public static List<Address> byLocation(Context context, double lat, double lng, int max) {
		return lookup(context, null, lat, lng, max);
	}

	@SuppressWarnings("unchecked")
	private static List<Address> lookup(Context context, String name, double lat, double lng, int max) {
		if (!Geocoder.isPresent()) {
			return new ArrayList<Address>();
		}
		Geocoder geocoder = geocoder(context);
		try {
			List<Address> found;
			if (Build.VERSION.SDK_INT >= 33) {
				final List<Address>[] out = new List[1];
				final boolean[] failed = {false};
				final CountDownLatch latch = new CountDownLatch(1);
				Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						out[0] = addresses;
						latch.countDown();
					}

					@Override
					public void onError(String message) {
						failed[0] = true;
						latch.countDown();
					}
				};
				if (name != null) {
					geocoder.getFromLocationName(name, max, listener);
				} else {
					geocoder.getFromLocation(lat, lng, max, listener);
				}
				if (!latch.await(30, TimeUnit.SECONDS) || failed[0]) {
					return null;
				}
				found = out[0];
			} else {
				found = name != null ? geocoder.getFromLocationName(name, max) : geocoder.getFromLocation(lat, lng, max);
			}
			return found == null ? new ArrayList<Address>() : found;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		} catch (IllegalArgumentException e) { // latitude/longitude out of range
			return new ArrayList<Address>();
		}
	}

	/** The first address line, or the feature name when there is none. */
	public static String format(Address a) {
		return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
	}
}
