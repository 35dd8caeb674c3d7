// Stand-in for the AMap search SDK: driving routes, given as the straight path between the two points (no road planning).
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;

import com.amap.api.services.core.AndroidGeocoder;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/**
 * calculateDriveRouteAsyn calls onDriveRouteSearched later on the main thread with rCode 0 and one
 * path of one step whose distance is the straight-line distance in metres between the points.
 */
public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/** mode, passedBy, avoidPolygons and avoidRoad are not used by the straight path. */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
							   List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final OnRouteSearchListener target = listener;
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		float[] metres = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
		DrivePath path = new DrivePath(Collections.singletonList(new DriveStep(metres[0])));
		final DriveRouteResult result = new DriveRouteResult(Collections.singletonList(path), from, to);
		AndroidGeocoder.onMain(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onDriveRouteSearched(result, AndroidGeocoder.OK);
				}
			}
		});
	}
}
