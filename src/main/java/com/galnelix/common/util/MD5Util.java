/*
 * Hashes text or bytes with MD5 into a 32-character lowercase hex string.
 */
package com.galnelix.common.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5Util {
	public static String getMD5String(String s) throws Exception {
		// Encoding as UTF-8 gives the same digest for the same text on every device.
		return getMD5String(s.getBytes("UTF-8"));
	}

	public static String getMD5String(byte[] bytes) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
