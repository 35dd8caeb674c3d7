package com.valsato.convenientlift.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A "people you may like" reply (home/you/{page}): code, message and the cards of its info array, each an array of entries. */
public class HP_InterestBean extends VerificationCode {
	private final List<List<Hp_ItBean>> list = new ArrayList<List<Hp_ItBean>>();

	public HP_InterestBean(JSONObject envelope) {
		super(envelope);
		JSONArray cards = envelope.optJSONArray("info");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONArray card = cards.optJSONArray(i);
			List<Hp_ItBean> entries = new ArrayList<Hp_ItBean>();
			for (int j = 0; card != null && j < card.length(); j++) entries.add(new Hp_ItBean(card.optJSONObject(j)));
			list.add(entries);
		}
	}

	public List<List<Hp_ItBean>> getList() {
		return list;
	}
}
