// Stand-in for the AMap search SDK: the result of a geocoding (name to address) request; no caller starts one.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

	GeocodeResult() {
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
