/*
 * Wraps the Universal Image Loader singleton so screens can show a URI in an ImageView with shared
 * options: cached in memory and on disk, and decoded as RGB_565. Overloads add a placeholder image
 * and rounded corners, and two methods clear cached images.
 */
package com.galnelix.decode;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 图片加载，基于 Universal Image Loader（配置在 ZwyContextKeeper 中）
 */
public class ImageLoaderManager {
	private static ImageLoaderManager instance;

	/**
	 * Created on the first call and reused after that; it holds no state of its own.
	 */
	public static ImageLoaderManager getInstance() {
		if (instance == null)
			instance = new ImageLoaderManager();
		return instance;
	}

	/**
	 * Builds a new builder on each call, so one caller's placeholder or displayer never carries
	 * into another's options. RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888.
	 */
	private DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	public void displayImage(String uri, ImageView view) {
		ImageLoader.getInstance().displayImage(uri, view, builder().build());
	}

	/**
	 * defaultResId shows while loading, for an empty uri and on failure.
	 */
	public void displayImage(String uri, ImageView view, int defaultResId) {
		ImageLoader.getInstance().displayImage(uri, view, builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build());
	}

	public void displayImage(String uri, ImageView view, int defaultResId, int roundPx) {
		// roundPx is the corner radius in pixels, not dp.
		ImageLoader.getInstance().displayImage(uri, view, builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.displayer(new RoundedBitmapDisplayer(roundPx)).build());
	}

	/** For the other versions: the caller's own display options. */
	public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, view, options);
	}

	public void clearMemoryCache() {
		// Clears only the memory cache; files on disk stay.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Drops one uri from the memory and disk caches, as after the avatar changed.
	 */
	public void clearMemoryCache(String uri) {
		if (TextUtils.isEmpty(uri))
			return;
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
	}
}
