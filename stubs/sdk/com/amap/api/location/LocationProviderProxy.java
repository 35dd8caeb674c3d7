// Stand-in for the AMap location SDK: provider names.
package com.amap.api.location;

public class LocationProviderProxy {
	/** The network (cell/Wi-Fi) provider; LocationManagerProxy maps it to LocationManager.NETWORK_PROVIDER. */
	public static final String AMapNetwork = "lbs";
}
