/*
 * Wraps AMap network location updates and reverse geocoding in one shared instance. activate tears
 * down any earlier session and starts a new one. Each fix with positive latitude and longitude is
 * stored and measured against the previous fix. It is then passed to the two optional listeners,
 * matched to a province id and sent for reverse geocoding, whose callback fills addressName for
 * getAddress. Province ids come from the order of the province_title string array, loaded once
 * when the instance is created.
 */
package com.galnelix.decode;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;

import java.util.HashMap;

public class MyLocationManager  implements AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener{
	private static MyLocationManager mylocationManager;
	private String addressName;
	double lat;
	double lng;
	String province;
	String province_id;
	/**
	 * Two independent listener slots; each setter replaces only its own slot, and passing null
	 * clears it.
	 */
	OnLocationSucessListener listener;
	OnLocationSucessListener serviceListener;
	/**
	 * Distance between the last two accepted fixes as returned by AMapUtil; it stays 0 until a
	 * second fix arrives, and getDistance truncates it to an int.
	 */
	double distance;
	HashMap<String, String> mProvinceMap = new HashMap<String, String>();
	private GeocodeSearch geocoderSearch;
	public static MyLocationManager getInstance(){
		if(null==mylocationManager){
			mylocationManager=new MyLocationManager();
			// The province map is filled right after construction, before any caller can start
			// updates through this instance.
			mylocationManager.initProvince();
		}
		return mylocationManager;
	}
	private MyLocationManager(){
		geocoderSearch = new GeocodeSearch(ZwyContextKeeper.getInstance());
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	public void activate() {
		// Default interval of 30 seconds, given in milliseconds.
		activate(30*1000);
	}
	public void activate(long time) {
		// deactivate always leaves locationManager null, so the check below always passes and each
		// call starts a fresh session with the new interval.
		deactivate();
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(ZwyContextKeeper.getInstance());
			// time is the minimum interval between updates, and 10 is the minimum distance change.
			locationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, time, 10, this);
		}
	}

	public void deactivate() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Set to null even when already null, so activate always rebuilds the proxy.
		locationManager = null;
	}

	private LocationManagerProxy locationManager;
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	private void initProvince() {
		String[] province_title = ZwyContextKeeper.getInstance().getResources().getStringArray(R.array.province_title);

		for (int i = 0; i < province_title.length; i++) {
			// Ids are 1-based: the first array entry maps to "1", the second to "2". If a title
			// appears twice, the later index wins.
			mProvinceMap.put(province_title[i],(i+1) + "");
		}
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public String getProvince_id() {
		return this.province_id;
	}
	public String getAddress(){
		return addressName;
	}
	public int getDistance(){
		return (int)distance;
	}
	AMapLocation old_location;
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only fixes with latitude and longitude both above 0 are used; every other fix, including
		// a zero position, is ignored without changing any state.
		if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {


			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			lat = location.getLatitude();

			lng = location.getLongitude();
			// The first accepted fix only becomes old_location; from the second fix on, distance
			// is measured against the previous accepted fix.
			if (old_location != null ) {
				distance = AMapUtil
						.DistanceOfTwoPoints(location.getLatitude(),
								location.getLongitude(),
								old_location.getLatitude(),
								old_location.getLongitude());
				old_location = location;
			}
			else{
				old_location=location;
			}
			if(listener!=null){
				listener.onLocationChanged(location);
			}
			if(serviceListener!=null){
				serviceListener.onLocationChanged(location);
			}
			province = location.getProvince();
			// A province name missing from the array makes the lookup return null, which
			// overwrites any value set through setProvince_id.
			if (!TextUtils.isEmpty(province) && mProvinceMap != null) {
				province_id =  mProvinceMap.get(province);
			}
			// Each accepted fix starts an asynchronous reverse geocode, so getAddress can lag
			// behind the latest position.
			search(new LatLonPoint(location.getLatitude(),location.getLongitude()));
		}
	}
	public AMapLocation getAMapLocation(){
		return this.old_location;
	}
	public void setOnLocationSucessListener(OnLocationSucessListener listener){
		this.listener=listener;
	}
	public void setServiceOnLocationSucessListener(OnLocationSucessListener listener){
		this.serviceListener=listener;
	}
	public interface OnLocationSucessListener{
		public void onLocationChanged(AMapLocation location);
	}
	private void search(LatLonPoint latLonPoint){
		geocoderSearch.setOnGeocodeSearchListener(this);
		// 200 is the query radius around the point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success; any other code, or a result without a formatted address,
		// keeps the previous address.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress();
			}
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match's formatted address is kept.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
					addressName = address.getFormatAddress();
			}
		}
	}
}
