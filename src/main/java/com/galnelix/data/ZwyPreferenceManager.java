/*
 * Reads and writes the app's flags and quiet-hours times in one private preferences file named
 * zwy_preference, through the application context from ZwyContextKeeper. Every setter uses
 * commit(), which writes to storage before returning.
 */
package com.galnelix.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelix.app.ZwyContextKeeper;

/**
 * 本地设置
 */
public class ZwyPreferenceManager {
	private static SharedPreferences getPreferences() {
		return ZwyContextKeeper.getInstance().getSharedPreferences("zwy_preference", Context.MODE_PRIVATE);
	}

	public static boolean getGuideFlag() {
		return getPreferences().getBoolean("guide_flag", false);
	}

	public static void setGuideFlag(boolean flag) {
		getPreferences().edit().putBoolean("guide_flag", flag).commit();
	}

	public static boolean getNewMessageNotificationFlag() {
		// Defaults to true, unlike the other flags, so notifications stay on until the user turns
		// them off.
		return getPreferences().getBoolean("new_message_notification", true);
	}

	public static void setNewMessageNotificationFlag(boolean flag) {
		getPreferences().edit().putBoolean("new_message_notification", flag).commit();
	}

	public static boolean getDistractionFreeFlag() {
		return getPreferences().getBoolean("distraction_free", false);
	}

	public static void setDistractionFreeFlag(boolean flag) {
		getPreferences().edit().putBoolean("distraction_free", flag).commit();
	}

	/**
	 * "HH:mm:ss", or "" when unset.
	 */
	public static String getDistractionFreeStartTime() {
		return getPreferences().getString("distraction_free_start", "");
	}

	public static void setDistractionFreeStartTime(String time) {
		getPreferences().edit().putString("distraction_free_start", time).commit();
	}

	public static String getDistractionFreeEndTime() {
		// Uses the same "HH:mm:ss" form as the start time, and gives "" when unset.
		return getPreferences().getString("distraction_free_end", "");
	}

	public static void setDistractionFreeEndTime(String time) {
		getPreferences().edit().putString("distraction_free_end", time).commit();
	}

	public static String getVersionName() {
		try {
			Context context = ZwyContextKeeper.getInstance();
			// Reads the installed version from the package manager, not from the preferences file;
			// any failure gives "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
