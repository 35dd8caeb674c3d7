package com.talbetor.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The last home page reply, kept for an hour in the SharedPreferences "DadaHome". */
public class DadaHomeCache {
	private static final long FRESH = 3600 * 1000L;
	private final SharedPreferences sp;

	public DadaHomeCache(Context c) {
		sp = c.getSharedPreferences("DadaHome", Context.MODE_PRIVATE);
	}

	public void saveHomeData(String data) {
		sp.edit().putString("home", data).putLong("time", System.currentTimeMillis()).apply();
	}

	/** Whether the home page must be fetched: nothing is kept, or it is older than an hour. */
	public boolean checkIs() {
		return getHomeData() == null || System.currentTimeMillis() - sp.getLong("time", 0) > FRESH;
	}

	public Object getHomeData() {
		return sp.getString("home", null);
	}
}
