package com.talbetor.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The raw user-info JSON, kept in the SharedPreferences "DadaUser" under "userInfo".
 */
public class DadaUserInfoCache {
	private final SharedPreferences sp;

	public DadaUserInfoCache(Context c) {
		sp = c.getSharedPreferences("DadaUser", Context.MODE_PRIVATE);
	}

	public void setUserInfo(String json) {
		sp.edit().putString("userInfo", json).apply();
	}

	public String getContent(String key) {
		return sp.getString(key, "");
	}
}
