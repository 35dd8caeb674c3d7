/*
 * Reads a profile reply: the parent takes the code and message, and the info object becomes a
 * CommonDataInfo from which each getter reads one key.
 */
package com.valsato.convenientlift.bean;

import com.galnelix.data.CommonDataInfo;

import org.json.JSONObject;

/** A profile reply: code, message and the profile fields of its info object. */
public class AddInfomationBean extends VerificationCode {
	private final CommonDataInfo info;

	public AddInfomationBean(JSONObject envelope) {
		super(envelope);
		JSONObject o = envelope.optJSONObject("info");
		// A missing or non-object info gives an empty CommonDataInfo, so info is never null when
		// the getters use it.
		info = o == null ? new CommonDataInfo() : new CommonDataInfo(o);
	}

	public String getLevel() {
		return info.getString("level");
	}

	public String getAge() {
		return info.getString("age");
	}

	public String getBirthday() {
		return info.getString("birthday");
	}

	public String getConstellation() {
		return info.getString("constellation");
	}
}
