package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.Car_style_Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users who drive one car style (car_style/getUsers with id, sex and page). Each row reaches the activity
 * as a map: text fields as String, level and user_authenticated as Integer, car_detail and
 * mylabel_label_name as JSONArray.
 */
public class DadaHotLabelModel extends DadaCoreModel {
	private final Car_style_Activity activity;

	public DadaHotLabelModel(Context c, Car_style_Activity activity) {
		super(c);
		this.activity = activity;
	}

	public void getHotLabels(String id, String sex, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("sex", sex);
		params.put("page", "" + page);
		httpClient.post("car_style/getUsers", params, this).start();
	}

	@Override
	public void resultHandler(Object c) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray((String) c);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				for (String key : new String[]{"nick_name", "city", "signature", "gender", "avatar_img", "dada_no", "vip"})
					row.put(key, o.optString(key));
				row.put("level", o.optInt("level"));
				row.put("user_authenticated", o.optInt("user_authenticated"));
				JSONArray cars = o.optJSONArray("car_detail");
				row.put("car_detail", cars == null ? new JSONArray() : cars);
				row.put("mylabel_label_name", o.optJSONArray("mylabel_label_name"));
				list.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.getHotLables(list);
	}
}
