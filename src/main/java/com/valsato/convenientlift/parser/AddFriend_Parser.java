package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.AddFriendBean;

import org.json.JSONException;
import org.json.JSONObject;

/** A user search (user/search): code, message and the users found. */
public class AddFriend_Parser extends VerificationCode_Parser {
	@Override
	protected Object read(JSONObject envelope) throws JSONException {
		return new AddFriendBean(envelope);
	}
}
