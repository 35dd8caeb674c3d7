/*
 * Reports device and app facts, mostly through the application context from ZwyContextKeeper, so
 * those calls need the application's onCreate to have run first.
 */
package com.galnelix.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import com.galnelix.app.ZwyContextKeeper;

/**
 * 设备信息
 */
public class ZwyOSInfo {
	public static String getImei() {
		// Reads the Settings.Secure ANDROID_ID and gives "" instead of null.
		String id = Settings.Secure.getString(ZwyContextKeeper.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneVersionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * MD5 of the APK's signing certificate; "" when there is none.
	 */
	public static String getMd5Sign() {
		try {
			Context context = ZwyContextKeeper.getInstance();
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Only the first certificate is hashed; an empty array or a lookup failure ends in the
			// catch and gives "".
			return MD5Util.getMD5String(signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppName() {
		Context context = ZwyContextKeeper.getInstance();
		// The label as the launcher shows it, loaded from the application info.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getPhoneWidth() {
		// Width in pixels of the current display metrics, so it changes with orientation.
		return ZwyContextKeeper.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getPhoneHeight() {
		return ZwyContextKeeper.getInstance().getResources().getDisplayMetrics().heightPixels;
	}
}
