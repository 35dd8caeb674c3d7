package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.AuthCar_Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A car check reply: parse reads the cars of car/getList, parses the code and message of an upload. */
public class AuthCar_Parser extends VerificationCode_Parser {
	public Object parses(String content) {
		return parse(content);
	}

	@Override
	protected Object read(JSONObject envelope) throws JSONException {
		return new AuthCar_Bean(envelope);
	}
}
