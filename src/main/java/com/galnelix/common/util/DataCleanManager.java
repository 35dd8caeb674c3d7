package com.galnelix.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache directories.
 */
public class DataCleanManager {

	/**
	 * Deletes everything under the external cache directory (/sdcard/Android/data/<package>/cache)
	 * while the external storage is mounted. The directory itself stays.
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = context.getExternalCacheDir();
			if (dir != null)
				deleteContents(dir);
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteContents(file);
			file.delete();
		}
	}
}
