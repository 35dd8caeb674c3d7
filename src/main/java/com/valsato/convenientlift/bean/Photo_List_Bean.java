package com.valsato.convenientlift.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A photo wall reply: code, message and the photos {id, img} of its info array. */
public class Photo_List_Bean extends VerificationCode {
	private final List<PhotoBean> list = new ArrayList<PhotoBean>();

	public Photo_List_Bean(JSONObject envelope) {
		super(envelope);
		JSONArray a = envelope.optJSONArray("info");
		for (int i = 0; a != null && i < a.length(); i++) {
			PhotoBean p = new PhotoBean();
			p.setId(a.optJSONObject(i).optString("id"));
			p.setImg(a.optJSONObject(i).optString("img"));
			list.add(p);
		}
	}

	public List<PhotoBean> getList() {
		return list;
	}
}
