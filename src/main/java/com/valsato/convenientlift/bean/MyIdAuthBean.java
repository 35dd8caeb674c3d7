package com.valsato.convenientlift.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/** An identity check reply (identity/getList, identity/authenticate): code, message and the user's check (its id, status and reason). */
public class MyIdAuthBean extends VerificationCode {
	private final JSONObject check;

	public MyIdAuthBean(JSONObject envelope) {
		super(envelope);
		JSONArray a = envelope.optJSONArray("info");
		JSONObject o = a != null ? a.optJSONObject(0) : envelope.optJSONObject("info");
		check = o == null ? new JSONObject() : o;
	}

	/** "init" (waiting), "refused" or "approved". */
	public String getStatus() {
		return check.optString("status");
	}

	public String getReason() {
		return check.optString("reason");
	}

	public String getId() {
		return check.optString("id");
	}
}
