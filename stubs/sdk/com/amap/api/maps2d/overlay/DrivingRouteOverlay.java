// Stand-in for the AMap 2D map SDK's route overlay: draws a driving path (the straight start-target line) on the real map2d AMap.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
	private final AMap map;
	private final LatLng start;
	private final LatLng end;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(target.getLatitude(), target.getLongitude());
	}

	/** Adds the path as a polyline, with a green start marker and a red end marker. */
	public void addToMap() {
		map.addPolyline(new PolylineOptions().add(start, end).color(Color.rgb(0x3b, 0x8c, 0xf4)).width(12f));
		map.addMarker(new MarkerOptions().position(start)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		map.addMarker(new MarkerOptions().position(end)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
	}

	/** Moves the camera so that both ends are in view. */
	public void zoomToSpan() {
		LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
	}
}
