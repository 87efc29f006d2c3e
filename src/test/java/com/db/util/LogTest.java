/*
 * Checks Log's output format by sending System.out and System.err into byte buffers before each
 * test. Afterwards it restores the streams and resets the showTime and showILog switches, so this
 * global state does not carry into other tests. Error lines are expected on stderr and debug and
 * info lines on stdout, each as level/tag, a tab, then the message.
 */
package com.db.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.db.helper.SQLiteHelper;

public class LogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These are captured when the test instance is built, before capture replaces the streams, so
	 * restore can put the real ones back.
	 */
	private final PrintStream oldOut = System.out, oldErr = System.err;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restore() {
		System.setOut(oldOut);
		System.setErr(oldErr);
		Log.setShowTime(false);
		Log.setShowILog(false);
	}

	@Test
	public void linesGoToStderrAndStdout() {
		Log.e("T", "e1");
		Log.d("T", "d1", new Exception("why"));
		Log.i("T", "i1");
		// 其它测试的关闭线程也可能同时打印, 所以只找自己的行
		assertTrue(err.toString().contains("E/T:\te1\n"));
		assertTrue(out.toString().contains("D/T:\td1\nwhy\n"));
		assertTrue(out.toString().contains("I/T:\ti1\n"));
		assertFalse(out.toString().contains("E/T"));
	}

	@Test
	public void timeAndMaps() {
		Log.setShowTime(true);
		Log.d("T", "x");
		// With time shown, the prefix gains a millisecond timestamp and a number in parentheses
		// before the tag.
		assertTrue(out.toString(), Pattern.compile("D/\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\(\\d+\\) T:\tx\n").matcher(out.toString()).find());
		Log.setShowTime(false);
		Map<String, String[]> params = new LinkedHashMap<>();
		params.put("a", new String[] { "1", "2" });
		params.put("b", new String[0]);
		Log.d("T", params);
		Log.m("T", Collections.<String, Object>singletonMap("k", 3));
		Log.m("T", null);
		// String-array values print comma-joined in brackets, and the entry count appears before
		// the text.
		assertTrue(out.toString().contains("D/T:\t[param.size=2] 参数信息:{a=[1,2], b=[]}\n"));
		assertTrue(out.toString().contains("D/T:\t[map.size=1] 参数信息:{k=3}\n"));
		assertTrue(out.toString().contains("D/T:\tmap is null\n"));
	}

	/** setShowILog打开数据库操作的I日志 */
	@Test
	public void showILogPrintsHelperSql() {
		Log.setShowILog(true);
		new SQLiteHelper(tmp.getRoot() + "/log.db").getObj("select 7");
		assertTrue(out.toString().contains("I/SQLiteHelper:\tgetObj() obj=7, sql=[select 7]\n"));
	}
}
