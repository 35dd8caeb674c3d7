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
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
			out.writeObject(obj);
			out.close();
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
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
