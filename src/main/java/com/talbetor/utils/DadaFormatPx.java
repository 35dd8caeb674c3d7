package com.talbetor.utils;

import android.content.Context;

public class DadaFormatPx {
	/** px as density-independent pixels, rounded. */
	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
