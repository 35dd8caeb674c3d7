/*
 * Writes info logs only while the static DEBUG flag is true.
 */
package com.galnelix.base;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class ZwyLog {
	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, "" + msg);
	}
}
