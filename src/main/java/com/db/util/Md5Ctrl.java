/*
 * Computes MD5 and SHA digests over strings, streams and files, returned as hex text or as a
 * Base64-encoded signature. getStringMd5 builds lowercase hex through Integer.toHexString, while
 * the stream and file methods share toHexString and give uppercase hex, so the same bytes produce
 * text that differs in case. Each method prints its failures and returns its own fallback: the
 * input itself, null or an empty string.
 */
package com.db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import biz.source_code.base64Coder.Base64Coder;

public final class Md5Ctrl{

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/** 字符串MD5加密 */
	public static String getStringMd5(String password) {
		try {
			StringBuffer buf = new StringBuffer();
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII input depends
			// on the platform.
			md.update(password.getBytes());
			byte[] bits = md.digest();
			for (byte bit : bits) {
				int i = bit;
				// Maps the signed byte into 0..255: byte -1 becomes 255 and prints as 'ff', while
				// byte 5 gets a leading zero and prints as '05'.
				if (i < 0) {
					i += 256;
				}
				if (i < 16) { // 小于16前面补零
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only on failure, returning the input unchanged instead of a digest.
		return password;
	}

	/**
	 * 字符串+KEY生成签名: 原文+KEY先进行Base64编码, 再使用签名算法(MD5, SHA-256, SHA-512),
	 * 结果经Base64编码后返回
	 */
	public static String generateSign(String data, String algorithm, String key) {
		// The null test comes second but still works, because "".equals(null) is false; null or
		// empty data, algorithm or key is logged and the method returns null.
		if (!"".equals(data) && data != null) {
			if (!"".equals(algorithm) && algorithm != null) {
				if (!"".equals(key) && key != null) {
					byte[] hash = null;
					// The key is appended before encoding, so the hash covers the Base64 form of
					// data followed by key.
					data = data + key;
					try {
						data = new String(Base64Coder.encode(data.getBytes("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						Log.e("MD5", e.getMessage());
					}
					try {
						MessageDigest messageDigest = null;
						// Only the exact names MD5, SHA-256 and SHA-512 select a digest; any other
						// name leaves hash null, and null is returned.
						if ("MD5".equals(algorithm)) {
							messageDigest = MessageDigest.getInstance("MD5");
						} else if ("SHA-256".equals(algorithm)) {
							messageDigest = MessageDigest.getInstance("SHA-256");
						} else if ("SHA-512".equals(algorithm)) {
							messageDigest = MessageDigest.getInstance("SHA-512");
						}
						if (messageDigest != null) {
							messageDigest.reset();
							hash = messageDigest.digest(data.getBytes("UTF-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return hash == null ? null : new String(Base64Coder.encode(hash));
				} else {
					Log.e("MD5", "key is null");
				}
			} else {
				Log.e("MD5", "algorithm is null");
			}
		} else {
			Log.e("MD5", "data is null");
		}
		return null;
	}

	/** 获取输入流MD5值 */
	public static String getStreamMD5(InputStream is) {
		try {
			byte[] buffer = new byte[2048];
			MessageDigest md = MessageDigest.getInstance("MD5");
			int len;
			// Reads the caller's stream to its end and closes it on success; on failure the stream
			// stays open and null is returned.
			while ((len = is.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			is.close();
			return toHexString(md.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/** 获取输入流MD5值, 同时把流内容保存到文件 */
	public static String getStreamMD5(InputStream is, File file) {
		OutputStream os = null;
		try {
			byte[] buffer = new byte[2048];
			MessageDigest md = MessageDigest.getInstance("MD5");
			os = new FileOutputStream(file);
			int len;
			// Each chunk goes to the file and to the digest in the same pass, so the file holds
			// exactly the bytes that were hashed.
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
				md.update(buffer, 0, len);
			}
			os.flush();
			os.close();
			is.close();
			return toHexString(md.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IoUtil.close(os);
		}
		// Failure returns an empty string, unlike the one-argument overload, which returns null.
		return "";
	}

	/** 获取文件MD5值 */
	public static String getFileMD5(String path) {
		return getFileMD5(new File(path));
	}

	/** 获取文件MD5值 */
	public static String getFileMD5(File file) {
		// A missing file yields an empty string, which never equals a real 32-character digest.
		if (!file.exists()) {
			return "";
		}
		InputStream is = null;
		try {
			byte[] buffer = new byte[2048];
			is = new FileInputStream(file);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int len;
			while ((len = is.read(buffer)) > 0) {
				md5.update(buffer, 0, len);
			}
			is.close();
			return toHexString(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.close(is);
		}
		return "";
	}

	private static String toHexString(byte[] bits) {
		StringBuilder sb = new StringBuilder(bits.length * 2);
		for (byte bit : bits) {
			// Splits each byte into two uppercase hex digits, so 0x3C gives '3' then 'C'; masking
			// with 0xf0 before the unsigned shift keeps the index of a negative byte within 0..15.
			sb.append(HEX_DIGITS[(bit & 0xf0) >>> 4]); // 字节高 4 位
			sb.append(HEX_DIGITS[bit & 0x0f]); // 字节低 4 位
		}
		return sb.toString().trim();
	}

}
