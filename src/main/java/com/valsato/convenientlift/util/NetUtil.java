/*
 * Tells whether the device currently has a connected network.
 */
package com.valsato.convenientlift.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	/** Whether a network connection is up. */
	public static boolean hasNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		return info != null && info.isConnected();
	}
}
