// Stand-in for the AMap search SDK: one address of a geocoding result.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
	private final String formatAddress;

	GeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
