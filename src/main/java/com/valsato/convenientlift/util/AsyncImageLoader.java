package com.valsato.convenientlift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads an image from the network (through the app's image loader) and hands the bitmap to a callback. */
public class AsyncImageLoader {
	public interface ImageCallback {
		void imageCallback(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
	}

	/** The callback gets the bitmap, or null when the image could not be loaded. */
	public Bitmap loadImage(final String url, final ImageCallback callback) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				callback.imageCallback(bitmap, url);
			}

			@Override
			public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
				callback.imageCallback(null, url);
			}
		});
		return null;
	}
}
