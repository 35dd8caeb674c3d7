/*
 * Wraps one user object of a search reply, and each getter reads its own key as text through
 * CommonDataInfo's getString.
 */
package com.valsato.convenientlift.bean;

import com.galnelix.data.CommonDataInfo;

import org.json.JSONObject;

/** A user found by a search. */
public class Friend_Bean_Item extends CommonDataInfo {
	public Friend_Bean_Item(JSONObject o) {
		super(o);
	}

	public String getUser_id() {
		return getString("user_id");
	}

	public String getDada_no() {
		return getString("dada_no");
	}

	public String getNick_name() {
		return getString("nick_name");
	}

	public String getAvatar_thumb_img() {
		return getString("avatar_thumb_img");
	}
}
