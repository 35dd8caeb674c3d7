package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.VerificationCode;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCode_Parser {
	/** The reply's bean, or null when the reply is no JSON object. */
	public Object parse(String content) {
		try {
			return read(new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	/** The bean of a reply envelope {"result_code","msg","info"}: here its code and message. */
	protected Object read(JSONObject envelope) throws JSONException {
		return new VerificationCode(envelope);
	}
}
