/*
 * Console and log4j logging front end: e, d and i all funnel into print with a one-letter level
 * tag. With mUseLogger false, print writes 'level/tag:\tmessage' to System.err for errors and to
 * System.out otherwise, optionally prefixed with a timestamp and the milliseconds since the
 * previous timed line. The d(tag, Map) and m overloads flatten a map into a single debug line.
 */
package com.db.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class Log {
	private static final String I = "I"; // Log.INFO
	private static final String D = "D"; // Log.DEBUG
	private static final String E = "E"; // Log.ERROR

	private static final Logger mLg = Logger.getLogger(Log.class);

	/**
	 * Chooses log4j output in print; it starts false and nothing in this class reassigns it.
	 */
	private static boolean mUseLogger = false;

	/**
	 * SimpleDateFormat is not thread-safe, so mSdf, mDate and mLastTime are touched only inside
	 * the synchronized block in print.
	 */
	private static final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
	private static final Date mDate = new Date();
	private static boolean isShowTime = false; // 显示时间
	private static boolean isShowILog = false; // 显示(INFO)
	/**
	 * Starts at 0, so the first timed line shows the whole epoch millisecond count as its delta.
	 */
	private static long mLastTime;

	/** 显示时间 */
	public static void setShowTime(boolean showTime) {
		isShowTime = showTime;
	}

	/** 显示(INFO) */
	public static void setShowILog(boolean showILog) {
		isShowILog = showILog;
	}

	/** 是否允许显示Log.I */
	public static boolean isShowILog() {
		return isShowILog;
	}

	public static void e(String tag, Object msg) {
		print(E, tag, msg, null);
	}

	public static void e(String tag, Object msg, Throwable t) {
		print(E, tag, msg, t);
	}

	public static void d(String tag, Object msg) {
		print(D, tag, msg, null);
	}

	public static void d(String tag, Object msg, Throwable t) {
		print(D, tag, msg, t);
	}

	public static void i(String tag, Object msg) {
		i(tag, msg, null);
	}

	public static void i(String tag, Object msg, Throwable t) {
		print(I, tag, msg, t);
	}

	public static void d(String tag, Map<String, String[]> map) {
		if (map != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("[param.size=").append(map.size()).append("] 参数信息:{");
			for (Map.Entry<String, String[]> e : map.entrySet()) {
				StringBuilder val = new StringBuilder("[");
				for (String v : e.getValue()) {
					val.append(v).append(",");
				}
				final int len;
				// Drops the trailing comma: values a and b build '[a,b,', which becomes '[a,b]';
				// an empty array leaves '[' untouched and prints '[]'.
				if ((len = val.length()) >= 2) {
					val.deleteCharAt(len - 1);
				}
				val.append("]");
				sb.append(e.getKey()).append("=").append(val.toString()).append(", ");
			}
			// Removes the final ', ' unless no entry was written, so an empty map ends in '{}'.
			if (!sb.toString().endsWith("{")) {
				final int len = sb.length();
				sb.delete(len - 2, len);
			}
			d(tag, sb.append("}").toString());
		} else {
			d(tag, "param is null");
		}
	}

	public static void m(String tag, Map<String, Object> map) {
		if (map != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("[map.size=").append(map.size()).append("] 参数信息:{");
			for (Map.Entry<String, Object> e : map.entrySet()) {
				sb.append(e.getKey()).append("=").append(e.getValue()).append(", ");
			}
			if (!sb.toString().endsWith("{")) {
				final int len = sb.length();
				sb.delete(len - 2, len);
			}
			d(tag, sb.append("}").toString());
		} else {
			d(tag, "map is null");
		}
	}

	private static void print(final String md, String tag, Object msg, Throwable t) {
		String str = tag + ":\t" + msg;
		if (mUseLogger) {
			switch (md) {
			case I:
				// log4j receives the throwable itself, while the console branch prints only its
				// message and no stack trace.
				mLg.info(str, t);
				break;
			case D:
				mLg.debug(str, t);
				break;
			case E:
				mLg.error(str, t);
				break;
			default:
				mLg.debug(str, t);
				break;
			}
		} else {
			/** 添加时间 */
			if (isShowTime) {
				long now = System.currentTimeMillis();
				synchronized (mDate) {
					mDate.setTime(now);
					// The delta counts from the previous timed call: if that call came at 1000 ms
					// and now is 1250 ms, '(250)' is shown.
					str = mSdf.format(mDate) + "(" + (now - mLastTime) + ") " + str;
					mLastTime = now;
				}
			}
			str += (t == null ? "" : "\n" + t.getMessage());
			str = md + "/" + str;
			if (E.equals(md)) {
				System.err.println(str);
			} else {
				System.out.println(str);
			}
		}
	}

}
