/*
 * Saves one object to dir/fileName with Java serialization and reads it back. Writing creates the
 * directory, replaces any earlier file and only prints errors. Reading gives null for a missing
 * file and throws on any other failure.
 */
package com.galnelix.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class ZwyObjectSerilizer {
	public static void writeObject(Object obj, String dir, String fileName) {
		try {
			new File(dir).mkdirs();
			// FileOutputStream truncates an existing file, so each write replaces the whole
			// earlier object.
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(obj);
				out.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing.
	 */
	public static Object readObject(String dir, String fileName) throws Exception {
		File file = new File(dir, fileName);
		if (!file.exists())
			return null;
		FileInputStream fis = new FileInputStream(file);
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(fis);
		} catch (Exception e) {
			// If the stream header can't be read, in was never created, so the file stream is
			// closed here before the rethrow.
			fis.close();
			throw e;
		}
		try {
			return in.readObject();
		} finally {
			// Closing the object stream also closes fis.
			in.close();
		}
	}
}
