/*
 * Makes the base parser build an HP_InterestBean from the reply envelope. The base parse still
 * returns null for text that is not JSON.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.HP_InterestBean;

import org.json.JSONException;
import org.json.JSONObject;

/** People one may like (home/you/{page}). */
public class HP_Interest_parser extends VerificationCode_Parser {
	@Override
	protected Object read(JSONObject envelope) throws JSONException {
		return new HP_InterestBean(envelope);
	}
}
