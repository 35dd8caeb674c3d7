package com.valsato.convenientlift.bean;

import com.galnelix.data.CommonDataInfo;

import org.json.JSONObject;

/** One entry of a "people you may like" card (avatar_img, nick_name, signature…). */
public class Hp_ItBean extends CommonDataInfo {
	public Hp_ItBean(JSONObject o) {
		super(o);
	}
}
