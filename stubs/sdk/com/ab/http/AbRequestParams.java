// Stand-in for andbase's com.ab.http.AbRequestParams: the form fields of a request.
package com.ab.http;

import java.util.LinkedHashMap;

public class AbRequestParams {
	final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

	public void put(String key, String value) {
		fields.put(key, value);
	}
}
