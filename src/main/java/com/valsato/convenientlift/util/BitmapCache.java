package com.valsato.convenientlift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Decoded local images by path, the last 20 kept in memory. */
public class BitmapCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

	/** The image at path, decoded at most width x height when both are above 0; null when unreadable. */
	public Bitmap getBitmap(String path, Context context, int width, int height) {
		Bitmap b = cache.get(path);
		if (b == null && (b = PictureUtil.decode(path, width, height)) != null) cache.put(path, b);
		return b;
	}
}
