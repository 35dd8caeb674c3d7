/*
 * Converts screen pixels to density-independent pixels using the display density.
 */
package com.galnelix.common.util;

import android.content.Context;

/**
 * px 与 dip 换算
 */
public class DensityUtil {
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest whole number, e.g. 45 px at density 2.0
		// gives 22.5 + 0.5 = 23 dip.
		return (int) (pxValue / scale + 0.5f);
	}
}
