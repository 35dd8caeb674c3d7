/*
 * Small file helpers: deleting by path and reading a whole asset through the application context
 * from ZwyContextKeeper.
 */
package com.galnelix.common.util;

import android.text.TextUtils;

import com.galnelix.app.ZwyContextKeeper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 文件操作
 */
public class ZwyFileOption {
	public static boolean deleteFile(String path) {
		// An empty or null path returns false without touching the file system.
		if (TextUtils.isEmpty(path))
			return false;
		return new File(path).delete();
	}

	public static void delFile(String path) {
		// Same as deleteFile, with its result dropped.
		deleteFile(path);
	}

	/**
	 * Reads a whole asset file as UTF-8 text; "" when it can't be read.
	 */
	public static String readAssetFile(String name) {
		try {
			InputStream in = ZwyContextKeeper.getInstance().getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the asset, which ends the loop.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
