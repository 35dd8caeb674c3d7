/*
 * Makes the base parser build a MyIdAuthBean from the reply envelope, instead of a plain
 * VerificationCode.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.MyIdAuthBean;

import org.json.JSONException;
import org.json.JSONObject;

/** An identity check reply. */
public class MyIdParser extends VerificationCode_Parser {
	@Override
	protected Object read(JSONObject envelope) throws JSONException {
		return new MyIdAuthBean(envelope);
	}
}
