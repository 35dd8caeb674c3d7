// Stand-in for the AMap location SDK: receives fixes as AMapLocation (it is also an android LocationListener).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
