/*
 * Turns a car list reply into Car_listitem objects, one for each info element and in the same
 * order, after the parent reads the code and message.
 */
package com.valsato.convenientlift.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A car check reply (car/getList, car/authenticate): code, message and the user's cars of its info array. */
public class AuthCar_Bean extends VerificationCode {
	private final List<Car_listitem> list = new ArrayList<Car_listitem>();

	public AuthCar_Bean(JSONObject envelope) {
		super(envelope);
		JSONArray a = envelope.optJSONArray("info");
		// When info is absent the loop stops at once and the list stays empty.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			// The arguments follow the constructor's parameter order, and optString gives "" for a
			// missing key, so an absent reason becomes "".
			list.add(new Car_listitem(o.optString("id"), o.optString("user_id"), o.optString("car_brand_id"), o.optString("img"),
					o.optString("plate_number"), o.optString("status"), o.optString("reason"), o.optString("operator"),
					o.optString("updated_time"), o.optString("date_recorded"), o.optString("parent_name"), o.optString("name")));
		}
	}

	public List<Car_listitem> getList() {
		return list;
	}
}
