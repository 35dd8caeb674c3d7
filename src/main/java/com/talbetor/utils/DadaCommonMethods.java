package com.talbetor.utils;

import android.content.Context;
import android.content.Intent;

import com.galnelix.dada.guide.LoginActivity;

import java.security.MessageDigest;

public class DadaCommonMethods {
	/** The SHA-1 of s as hex, to tell whether a reply changed. */
	public static String getSHA(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Opens the login screen, for an action that needs a signed-in user. */
	public static void Login_First(Context context) {
		intentTo(context, LoginActivity.class);
	}

	public static void intentTo(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Opens cls with the extras type_id, lat, lon and city, all as text. */
	public static void intentTo(Context context, Class<?> cls, String type, double lat, double lng, String city) {
		context.startActivity(new Intent(context, cls).putExtra("type_id", type).putExtra("lat", "" + lat)
				.putExtra("lon", "" + lng).putExtra("city", city));
	}
}
