/*
 * Static file helpers built on java.io: recursive deletion, whole-file reads into a string,
 * writes, appends, copies, directory and file creation, line listing, text reformatting and a
 * two-byte encoding sniff. The read helpers copy the whole file into memory through a 4096-byte
 * chunk loop, and getInfo(File) and getLineList take their charset from getEncode. Most errors are
 * printed and turned into null, false or a partial result; only formatFile throws to its caller.
 * Streams are released through close(Closeable), which ignores null and swallows close failures,
 * and saveFile checks the written file against Md5Ctrl.getFileMD5.
 */
package com.db.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class IoUtil {

	private static final String TAG = IoUtil.class.getSimpleName();

	/** 删除文件, 成功返回(true), 否则返回(false) */
	public static boolean delete(File file) {
		// Returns false both when the file is missing and when File.delete refuses, for example on
		// a directory that still has entries.
		if (file.exists() && file.delete()) {
			return true;
		}
		return false;
	}

	/** 删除文件夹下的文件(会递归删除子文件夹) */
	public static void delete(String dir) {
		File file = new File(dir);
		if (file.exists()) {
			// listFiles returns null when dir names a plain file or cannot be listed; the loop is
			// then skipped and the delete below still removes a plain file.
			File[] fs = file.listFiles();
			if (fs != null && fs.length >= 1) {
				for (File f : fs) {
					if (f.isFile()) {
						boolean flag = delete(f);
						Log.d(TAG, "删除 文件(" + flag + ") >> " + f.getPath());
					} else {
						// Subdirectories recurse first, so each directory is already empty when
						// its own delete runs, which File.delete needs in order to succeed.
						delete(f.getPath());
					}
				}
			}
			boolean flag = delete(file);
			Log.d(TAG, "删除目录(" + flag + ") >> " + file.getPath());
		}
	}

	/** 根据文件路径获取文件内容 */
	public static String read(String path, Object charset) {
		return read(new File(path), charset);
	}

	/** 根据文件获取文件内容.charset:utf-8 */
	public static String read(File file, Object charset) {
		ByteArrayOutputStream bos = null;
		InputStream is = null;
		try {
			byte[] buf = new byte[4096];
			is = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			int len;
			while (-1 != (len = is.read(buf))) {
				bos.write(buf, 0, len);
				bos.flush();
			}
			// An empty charset falls back to utf-8; an unknown charset name throws
			// UnsupportedEncodingException, which is an IOException, so the method then returns
			// null.
			return bos.toString(Tool.isEmpty(charset) ? "utf-8" : charset.toString());
		} catch (IOException e) {
			Log.e(TAG, "read() path=" + file.getPath());
			e.printStackTrace();
		} finally {
			IoUtil.close(bos);
			IoUtil.close(is);
		}
		return null;
	}

	/** 获取文本信息 */
	public static String getInfo(File file) {
		// The charset is sniffed from the first two bytes by getEncode, which opens the file once
		// more before the full read.
		return getInfo(file, getEncode(file));
	}

	/** 获取文本信息 */
	public static String getInfo(File file, Object encode) {
		ByteArrayOutputStream bos = null;
		InputStream is = null;
		try {
			byte[] buf = new byte[4096];
			is = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			int len;
			while (-1 != (len = is.read(buf))) {
				bos.write(buf, 0, len);
				bos.flush();
			}
			return bos.toString(Tool.isEmpty(encode) ? "utf-8" : encode.toString());
		} catch (IOException e) {
			Log.e(TAG, "read() path=" + file.getPath());
			e.printStackTrace();
		} finally {
			IoUtil.close(bos);
			IoUtil.close(is);
		}
		return null;
	}

	/** 获得流 */
	public static String getStream(File file, String charset) {
		ByteArrayOutputStream bos = null;
		InputStream is = null;
		try {
			byte[] buf = new byte[4096];
			is = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			int len;
			while (-1 != (len = is.read(buf))) {
				bos.write(buf, 0, len);
				bos.flush();
			}
			// Only null falls back to utf-8 here; an empty string is passed to toString as is, and
			// any failure, including a bad charset name, yields null.
			return bos.toString(charset == null ? "utf-8" : charset);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IoUtil.close(bos);
			IoUtil.close(is);
		}
		return null;
	}

	/** 获取文件内容 */
	public static String getContent(File file) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			byte[] buf = new byte[4096];
			is = new FileInputStream(file);
			int len;
			while (-1 != (len = is.read(buf))) {
				bos.write(buf, 0, len);
			}
			// All chunks are decoded together with the platform default charset, so a multibyte
			// character across a chunk boundary stays whole.
			return bos.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IoUtil.close(is);
		}
		return null;
	}

	/** 保存字符串到文件 */
	public static void saveString(String path, String rt) {
		saveString(new File(path), rt);
	}

	/** 保存字符串到文件 */
	public static void saveString(File file, String rt) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Encodes with the platform default charset and truncates any existing file before
			// writing.
			fos.write(rt.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.close(fos);
		}
	}

	/** 文件复制 */
	public static boolean copy(File srcFile, File tarFile) {
		if (srcFile.exists()) {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(srcFile);
				fos = new FileOutputStream(tarFile);
				byte[] buf = new byte[4096];
				int len;
				while ((len = fis.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				// FileOutputStream has already truncated an existing target; true is returned only
				// after the whole source has been copied.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IoUtil.close(fis);
				IoUtil.close(fos);
			}
		}
		return false;
	}

	/** 以追加的方式把字符串保存到文件 */
	public static void appendString(File file, String rt) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
			out.write(rt);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing flushes the BufferedWriter; the appended text reaches the file only when
			// this close runs.
			IoUtil.close(out);
		}
	}

	/** 保存文件信息 */
	public static boolean saveFile(String text, String path, String md5) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "dir create fail. path=" + path);
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(text.getBytes());
			// With no expected md5 any completed write counts as success; otherwise the file is
			// re-read and compared case-sensitively with getFileMD5, which yields uppercase hex,
			// so a lowercase expected value containing letters does not match.
			return (Tool.isEmpty(md5) || md5.equals(Md5Ctrl.getFileMD5(file)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
		return false;
	}

	/** 创建目录 */
	public static boolean mkdirs(String dir) {
		File file = new File(dir);
		// An existing path counts as success without checking that it is a directory.
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	/** 创建文件 */
	public static boolean createNewFile(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				return true;
			} else {
				// Missing parent directories are created first (a bare file name has none);
				// createNewFile still returns false if the file exists by then.
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				return file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 根据文件获得文件行列表, 行内容前后没有空格,全角空格,(!isNull(line)) */
	public static List<String> getLineList(File file) {
		List<String> list = new ArrayList<String>();
		InputStreamReader isr = null;
		BufferedReader fis = null;
		try {
			isr = new InputStreamReader(new FileInputStream(file), getEncode(file));
			fis = new BufferedReader(isr);
			String line;
			while ((line = fis.readLine()) != null) {
				// Tool.trim is given both the ASCII space and the full-width space U+3000 as
				// characters to trim; lines that end up empty are skipped.
				line = Tool.trim(line, " 　");
				if (line.length() >= 1) {
					list.add(line);
				}
			}
		} catch (Exception ex) {
			// On a read failure the lines collected so far are still returned; the result is never
			// null.
			ex.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped reader, so the second close has
			// nothing left to do.
			IoUtil.close(fis);
			IoUtil.close(isr);
		}
		return list;
	}

	/** 格式化文本文件 */
	public static void formatFile(File srcFile, File tarFile) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Reads with the platform default charset, unlike getLineList, which uses getEncode.
		BufferedReader fis = new BufferedReader(new FileReader(srcFile));
		String line;
		while ((line = fis.readLine()) != null) {
			line = Tool.trim(line, " ");
			line = Tool.trim(line, "　");
			if (line.length() >= 1) {
				sb.append("　　");
				sb.append(line);
				sb.append("\r\n\r\n");
			}
		}
		fis.close();
		FileOutputStream fos = new FileOutputStream(tarFile);
		fos.write(sb.toString().getBytes());
		fos.close();
	}

	/** 根据文件路径获取文件编码 */
	public static String getEncode(String path) {
		return getEncode(new File(path));
	}

	/** 获取文件编码(根据文件前两个字节判断) */
	public static String getEncode(File file) {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			// Packs the first two bytes into one int, so bytes EF BB give 0xEFBB; read() returns
			// -1 at end of file, so an empty file gives (-1 << 8) + -1 = -257 and falls to the GBK
			// default.
			int val = (bis.read() << 8) + bis.read();
			Log.e("DocUtil", file.getName() + ", val=" + val);
			switch (val) {
			case 0x5B30:
			case 0xE79B:
			// 0xEFBB is the start of the UTF-8 byte order mark; 0xFFFE and 0xFEFF below are the
			// little- and big-endian UTF-16 marks.
			case 0xEFBB:
				return "UTF-8";
			case 0xFFFE:
				return "Unicode";
			case 0xFEFF:
				return "UTF-16BE";
			// Any other prefix, including that of a one-byte or empty file, is treated as GBK.
			default:
				return "GBK";
			}
		} catch (IOException ex) {
			// 读取失败时按UTF-8处理
		} finally {
			IoUtil.close(bis);
		}
		// Reached only after an IOException, in which case UTF-8 is assumed.
		return "UTF-8";
	}

	/** 关闭I/O对象 */
	public static void close(Closeable io) {
		// Null is ignored and close failures are printed, so finally blocks can call it on streams
		// that were never opened.
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 关闭Socket */
	public static void close(Socket st) {
		if (st != null) {
			try {
				st.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		File srcFile = new File("C:\\Users\\Administrator\\Desktop\\MS\\MS-html");
		File tarFile = new File("C:\\Users\\Administrator\\Desktop\\MS\\MS-1-html");
		try {
			// Exceptions from formatFile are printed here instead of propagating out of main.
			IoUtil.formatFile(srcFile, tarFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
