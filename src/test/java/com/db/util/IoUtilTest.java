/*
 * Exercises IoUtil on a JUnit temporary folder: writing, appending, reading through several
 * readers, copying, hash-checked saving, encoding detection, line listing, reformatting, and
 * creating and deleting paths. Within each test the steps reuse files written earlier, so later
 * assertions depend on the contents the earlier steps left.
 */
package com.db.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 写入, 追加, 读取, 复制 */
	@Test
	public void writesAppendsReadsAndCopies() throws Exception {
		File file = new File(tmp.getRoot(), "a.txt");
		IoUtil.saveString(file.getPath(), "ab");
		IoUtil.appendString(file, "c");
		assertEquals("abc", IoUtil.read(file.getPath(), "utf-8"));
		assertEquals("abc", IoUtil.read(file, null));
		assertEquals("abc", IoUtil.getInfo(file, "utf-8"));
		assertEquals("abc", IoUtil.getStream(file, null));
		assertEquals("abc", IoUtil.getContent(file));
		// 多字节字符跨4096字节的读取块
		String big = new String(new char[4095]).replace('\0', 'a') + "中";
		IoUtil.saveString(file, big);
		assertEquals(big, IoUtil.getContent(file));
		IoUtil.saveString(file, "abc");
		assertNull(IoUtil.read(new File(tmp.getRoot(), "none"), null));

		File copy = new File(tmp.getRoot(), "b.txt");
		assertTrue(IoUtil.copy(file, copy));
		assertEquals("abc", IoUtil.read(copy, null));
		assertFalse(IoUtil.copy(new File(tmp.getRoot(), "none"), copy));

		String path = tmp.getRoot() + "/new/c.txt";
		// This hash is the one Md5CtrlTest expects for abc, in upper case. So the abc save is
		// accepted, the abd save with the same hash is refused, and a null hash skips the check.
		assertTrue(IoUtil.saveFile("abc", path, "900150983CD24FB0D6963F7D28E17F72"));
		assertFalse(IoUtil.saveFile("abd", path, "900150983CD24FB0D6963F7D28E17F72"));
		assertTrue(IoUtil.saveFile("abd", path, null));
		assertEquals("abd", IoUtil.read(path, null));
	}

	/** 编码判断, 行列表, 格式化 */
	@Test
	public void encodingLinesAndFormat() throws Exception {
		File utf8 = new File(tmp.getRoot(), "bom.txt");
		Files.write(utf8.toPath(), "\uFEFF中文".getBytes("UTF-8"));
		assertEquals("UTF-8", IoUtil.getEncode(utf8.getPath()));
		assertEquals("\uFEFF中文", IoUtil.getInfo(utf8));

		File gbk = new File(tmp.getRoot(), "gbk.txt");
		// getLineList is expected to drop the empty line and the ASCII and full-width spaces
		// around each line.
		Files.write(gbk.toPath(), " a\u3000\n\n\u3000中 \n".getBytes("GBK"));
		assertEquals("GBK", IoUtil.getEncode(gbk));
		assertEquals(Arrays.asList("a", "中"), IoUtil.getLineList(gbk));

		File src = new File(tmp.getRoot(), "src.txt");
		File tar = new File(tmp.getRoot(), "tar.txt");
		IoUtil.saveString(src, " a \n\n\u3000b");
		IoUtil.formatFile(src, tar);
		// Each paragraph is expected to start with two full-width spaces and end with a blank
		// line, using CRLF line ends.
		assertEquals("\u3000\u3000a\r\n\r\n\u3000\u3000b\r\n\r\n", IoUtil.getContent(tar));
		IoUtil.main(new String[0]); // 默认路径不存在时只打印异常
	}

	/** 创建和删除(文件, 整个文件夹) */
	@Test
	public void createsAndDeletes() throws Exception {
		String dir = tmp.getRoot() + "/d";
		assertTrue(IoUtil.mkdirs(dir + "/e"));
		assertTrue(IoUtil.createNewFile(dir + "/f/g.txt"));
		assertTrue(IoUtil.createNewFile(dir + "/e/h.txt"));
		File file = new File(dir, "i.txt");
		IoUtil.saveString(file, "x");
		assertTrue(IoUtil.delete(file));
		assertFalse(IoUtil.delete(file));
		// Deleting the directory is expected to remove its nested folders and files as well.
		IoUtil.delete(dir);
		assertFalse(new File(dir).exists());

		// 不带目录的文件名(当前目录)
		File bare = new File("IoUtilTest.tmp");
		try {
			assertTrue(IoUtil.createNewFile(bare.getPath()));
			assertTrue(bare.exists());
			assertTrue(IoUtil.saveFile("x", bare.getPath(), null));
		} finally {
			bare.delete();
		}
	}
}
