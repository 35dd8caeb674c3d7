package com.talbetor.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

import com.talbetor.cache.DadaUserInfoCache;
import com.talbetor.pojo.User;

/**
 * The other versions' application state. The manifest's application (the main version's
 * ZwyContextKeeper) extends it, so one Application serves both versions.
 */
public class DadaApplication extends Application {
	private static DadaApplication instance;
	public static Context context;
	public static DadaUserInfoCache dadaUserInfoCache;
	public User user = new User();
	public String version = "1.0";
	public boolean isFirstOpen;
	public boolean isLogin;

	public static DadaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = this;
		dadaUserInfoCache = new DadaUserInfoCache(this);
	}

	/** The device's last known fix, from any enabled provider; null when there is none. */
	public AMapLocation getMapLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location fix = lm.getLastKnownLocation(provider);
				if (fix != null) return new AMapLocation(fix);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
