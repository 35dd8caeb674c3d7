package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.Photo_List_Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The photo wall (photo/get, upload, delete): code, message and the photos. */
public class Photo_Parser extends VerificationCode_Parser {
	@Override
	protected Object read(JSONObject envelope) throws JSONException {
		return new Photo_List_Bean(envelope);
	}
}
