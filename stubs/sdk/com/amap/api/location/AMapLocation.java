// Stand-in for the AMap location SDK: a location fix, an android.location.Location with province, city code and address.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * Built from a fix of Android's LocationManager. The province, city, city code and address come from
 * the fix's extras under the keys "province", "city", "cityCode" and "address" (null when absent).
 */
public class AMapLocation extends Location {
	private final String province;
	private final String city;
	private final String cityCode;
	private final String address;

	public AMapLocation(Location location) {
		super(location);
		Bundle extras = location.getExtras();
		province = extras == null ? null : extras.getString("province");
		city = extras == null ? null : extras.getString("city");
		cityCode = extras == null ? null : extras.getString("cityCode");
		address = extras == null ? null : extras.getString("address");
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}
}
