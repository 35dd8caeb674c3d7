package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.AddInfomationBean;

import org.json.JSONException;
import org.json.JSONObject;

/** A user's profile reply (user/ginfo, user/update): code, message and the profile. */
public class AddInfomation_Parser extends VerificationCode_Parser {
	@Override
	protected Object read(JSONObject envelope) throws JSONException {
		return new AddInfomationBean(envelope);
	}
}
