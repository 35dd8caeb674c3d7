package com.valsato.convenientlift.bean;

import org.json.JSONObject;

/** A reply envelope {"result_code":…,"msg":…,"info":…}: its code ("200" is success) and message. */
public class VerificationCode {
	private final String code;
	private final String msg;

	public VerificationCode(JSONObject envelope) {
		code = envelope.optString("result_code");
		msg = envelope.optString("msg");
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
