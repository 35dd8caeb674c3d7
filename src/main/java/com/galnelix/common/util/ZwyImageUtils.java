package com.galnelix.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap file helpers.
 */
public class ZwyImageUtils {

	/**
	 * Writes bitmap to path as a PNG, replacing any earlier file and creating the parent
	 * directories.
	 */
	public static void saveMyBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
