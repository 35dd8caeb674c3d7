package com.valsato.convenientlift.url;

import android.content.Context;

/** The screens' data cache. They keep a handle to it but store nothing yet. */
public class ACache {
	public static ACache get(Context context) {
		return new ACache();
	}
}
