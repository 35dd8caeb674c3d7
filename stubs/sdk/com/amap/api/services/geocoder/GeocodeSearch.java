// Stand-in for the AMap search SDK: reverse geocoding handed on to android.location.Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AndroidGeocoder;

import java.util.List;

/**
 * getFromLocationAsyn asks the Geocoder on a background thread and calls onRegeocodeSearched on
 * the main thread: rCode 0 with the first address (or a null address when none was found, e.g. no
 * Geocoder on the device), or rCode 27 with a null result when the Geocoder failed.
 */
public class GeocodeSearch {
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		AndroidGeocoder.inBackground(new Runnable() {
			@Override
			public void run() {
				List<Address> found = AndroidGeocoder.byLocation(context, query.point.getLatitude(),
						query.point.getLongitude(), 1);
				final int rCode = found == null ? AndroidGeocoder.NETWORK_ERROR : AndroidGeocoder.OK;
				RegeocodeResult answer = null;
				if (found != null) {
					answer = new RegeocodeResult(found.isEmpty() ? null : new RegeocodeAddress(AndroidGeocoder.format(found.get(0))));
				}
				final RegeocodeResult result = answer;
				AndroidGeocoder.onMain(new Runnable() {
					@Override
					public void run() {
						if (target != null) {
							target.onRegeocodeSearched(result, rCode);
						}
					}
				});
			}
		});
	}
}
