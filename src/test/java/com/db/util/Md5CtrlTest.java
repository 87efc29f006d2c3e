/*
 * Checks Md5Ctrl digests against the known MD5 of abc. getStringMd5 gives lower-case hex, while
 * the stream and file forms give upper case. The stream form that takes a file also writes that
 * file, which the two file digests then read back.
 */
package com.db.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Md5CtrlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

	@Test
	public void digestsOfStringStreamAndFile() throws Exception {
		assertEquals(ABC_MD5, Md5Ctrl.getStringMd5("abc"));
		assertEquals(ABC_MD5.toUpperCase(), Md5Ctrl.getStreamMD5(new ByteArrayInputStream("abc".getBytes())));
		File file = new File(tmp.getRoot(), "abc.txt");
		assertEquals(ABC_MD5.toUpperCase(), Md5Ctrl.getStreamMD5(new ByteArrayInputStream("abc".getBytes()), file));
		assertEquals(ABC_MD5.toUpperCase(), Md5Ctrl.getFileMD5(file.getPath()));
		assertEquals(ABC_MD5.toUpperCase(), Md5Ctrl.getFileMD5(file));
		// A missing file gives an empty string, not null.
		assertEquals("", Md5Ctrl.getFileMD5(new File(tmp.getRoot(), "none")));
	}

	@Test
	public void signIsBase64OfDigestOfBase64DataAndKey() throws Exception {
		// The expected sign is rebuilt by hand: data and key are joined, Base64-encoded, digested
		// with the named algorithm, and the digest is Base64-encoded again.
		for (String alg : new String[] { "MD5", "SHA-256", "SHA-512" }) {
			byte[] inner = Base64.getEncoder().encode("data+key".getBytes(StandardCharsets.UTF_8));
			String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance(alg).digest(inner));
			assertEquals(alg, expected, Md5Ctrl.generateSign("data+", alg, "key"));
		}
		assertNull(Md5Ctrl.generateSign("", "MD5", "key"));
		assertNull(Md5Ctrl.generateSign("data", null, "key"));
		assertNull(Md5Ctrl.generateSign("data", "MD5", ""));
	}
}
