package com.galnelix.decode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Distance helpers for the map screens.
 */
public class AMapUtil {

	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * Under 1000 m gives whole metres, e.g. "850米"; from 1000 m on, kilometres with at most one
	 * decimal, e.g. 1234 gives "1.2公里" and 5000 gives "5公里".
	 */
	public static String getFriendlyLength(int meters) {
		if (meters < 1000)
			return meters + "米";
		return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(meters / 1000.0) + "公里";
	}

	/**
	 * Great-circle distance in metres between two points given in degrees (haversine formula).
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double sinLat = Math.sin((radLat2 - radLat1) / 2);
		double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double a = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
