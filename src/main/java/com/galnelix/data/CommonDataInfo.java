/*
 * Turns a JSON object into a map of plain Java values so it can be serialised, and reads typed
 * values back from it. Nested objects become nested maps, and every other non-null value, arrays
 * included, is stored as its text and parsed again on read. Values added with put() are kept as
 * given.
 */
package com.galnelix.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A JSON-backed map. Parsed values are kept serialisable: scalars as String, objects as HashMap
 * and arrays as their JSON text, which getJSONArray turns back into a JSONArray.
 */
public class CommonDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public CommonDataInfo() {
	}

	public CommonDataInfo(JSONObject object) {
		mMap = toMap(object);
	}

	public CommonDataInfo(String json) throws JSONException {
		this(new JSONObject(json));
	}

	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			// A JSON null is stored as a null entry, so getString returns null for it just as for
			// an absent key.
			if (value == null || value == JSONObject.NULL)
				map.put(key, null);
			else if (value instanceof JSONObject)
				map.put(key, toMap((JSONObject) value));
			else
				map.put(key, value.toString());
		}
		return map;
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getString(String key) {
		Object value = mMap.get(key);
		if (value == null)
			return null;
		if (value instanceof Map)
			return new JSONObject((Map<?, ?>) value).toString();
		return String.valueOf(value);
	}

	public int getInt(String key) {
		try {
			// A null value, blank text or non-integer text all fall into the catch and give 0; for
			// example " 12 " gives 12 and "1.5" gives 0.
			return Integer.parseInt(getString(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		Object value = mMap.get(key);
		if (value instanceof Boolean)
			return (Boolean) value;
		// Text is parsed case-insensitively, so a stored "true" or "TRUE" gives true and anything
		// else gives false.
		return value != null && Boolean.parseBoolean(value.toString());
	}

	public Object getObject(String key) {
		return mMap.get(key);
	}

	public void put(String key, Object value) {
		mMap.put(key, value);
	}

	public HashMap<String, Object> getHashMap() {
		return mMap;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getHashMapByKey(String key) {
		Object value = mMap.get(key);
		// Returns the stored map itself, so changes to it change this object.
		if (value instanceof HashMap)
			return (HashMap<String, Object>) value;
		try {
			return toMap(new JSONObject(getString(key)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the key is absent or holds no array.
	 */
	public JSONArray getJSONArray(String key) {
		Object value = mMap.get(key);
		if (value == null)
			return null;
		try {
			// A List can only come from put(); its CommonDataInfo items are converted to JSON
			// objects.
			if (value instanceof List) {
				JSONArray array = new JSONArray();
				for (Object item : (List<?>) value)
					array.put(item instanceof CommonDataInfo ? new JSONObject(((CommonDataInfo) item).getHashMap()) : item);
				return array;
			}
			return new JSONArray(value.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public static List<CommonDataInfo> doHttpStaff(JSONArray array) {
		List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null)
				list.add(new CommonDataInfo(object));
		}
		return list;
	}

	public void clean() {
		mMap.clear();
	}
}
