/*
 * Base64 encoding for Md5Ctrl's signatures, handed to java.util.Base64.
 */
package com.db.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Code64 {

	/** 字符串(UTF-8)的Base64文本 */
	public static String encodeString(String str) {
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/** 字节的Base64编码 */
	public static byte[] encode(byte[] bytes) {
		return Base64.getEncoder().encode(bytes);
	}

}
