package com.galnelix.dada.data;

/**
 * Tells the location service how often to upload the position, whether a route is running and
 * which route that is.
 */
public class LocationInfo {

	private long delay_time;
	private boolean key;
	private String extra;

	/**
	 * delay_time is the upload period in milliseconds, key is true while a route runs and extra
	 * carries its route id.
	 */
	public LocationInfo(long delay_time, boolean key, String extra) {
		this.delay_time = delay_time;
		this.key = key;
		this.extra = extra;
	}

	public long getDelay_time() {
		return delay_time;
	}

	public boolean isKey() {
		return key;
	}

	public String getExtra() {
		return extra;
	}
}
