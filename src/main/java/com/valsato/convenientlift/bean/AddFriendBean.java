package com.valsato.convenientlift.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user search reply (user/search): code, message and the users of its info array. */
public class AddFriendBean extends VerificationCode {
	private final List<Friend_Bean_Item> list = new ArrayList<Friend_Bean_Item>();

	public AddFriendBean(JSONObject envelope) {
		super(envelope);
		JSONArray a = envelope.optJSONArray("info");
		for (int i = 0; a != null && i < a.length(); i++) list.add(new Friend_Bean_Item(a.optJSONObject(i)));
	}

	public List<Friend_Bean_Item> getList() {
		return list;
	}
}
