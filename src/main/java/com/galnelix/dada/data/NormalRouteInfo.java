package com.galnelix.dada.data;

import com.galnelix.data.CommonDataInfo;

/**
 * A saved route picked from the normal-route list, posted on the default EventBus. Coordinates
 * stay text as the server sent them; the receiver converts them.
 */
public class NormalRouteInfo {

	private String from_addr;
	private String from_lat;
	private String from_lng;
	private String to_addr;
	private String to_lat;
	private String to_lng;
	private String car_brand_name;
	private String car_id;
	private String message;

	/**
	 * Copies the route fields out of one row of the list reply. Missing keys stay null.
	 */
	public NormalRouteInfo(CommonDataInfo row) {
		from_addr = row.getString("from_addr");
		from_lat = row.getString("from_lat");
		from_lng = row.getString("from_lng");
		to_addr = row.getString("to_addr");
		to_lat = row.getString("to_lat");
		to_lng = row.getString("to_lng");
		car_brand_name = row.getString("car_brand_name");
		car_id = row.getString("car_id");
		message = row.getString("message");
	}

	public String getFrom_addr() {
		return from_addr;
	}

	public String getFrom_lat() {
		return from_lat;
	}

	public String getFrom_lng() {
		return from_lng;
	}

	public String getTo_addr() {
		return to_addr;
	}

	public String getTo_lat() {
		return to_lat;
	}

	public String getTo_lng() {
		return to_lng;
	}

	public String getCar_brand_name() {
		return car_brand_name;
	}

	public String getCar_id() {
		return car_id;
	}

	public String getMessage() {
		return message;
	}
}
