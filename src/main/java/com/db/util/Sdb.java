/*
 * Static facade that sends SQL calls to cached AbsSQLHelper instances, one for each database path
 * string. Each operation has an overload without dbPath, which uses the default MySQL key, and one
 * that takes dbPath; both obtain a helper from getHelper(String) and pass the call through
 * unchanged. getHelper builds and configures a helper the first time a key is used and keeps it
 * for the life of the class, so later calls with the same string reuse that configuration.
 */
package com.db.util;

import com.db.helper.AbsSQLHelper;
import com.db.helper.MYSQLHelper;
import com.db.helper.SQLiteHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL操作封装
 */
public final class Sdb {

	/**
	 * Never cleared; all access goes through the synchronized getHelper, so concurrent first calls
	 * for one key create a single helper.
	 */
	private static final HashMap<String, AbsSQLHelper> mHelperMap = new HashMap<>();
	/**
	 * Key of the default database; getHelper maps it to a MySQL helper.
	 */
	private static final String DB_MYSQL = "LocalMySQL";

	private static AbsSQLHelper getHelper() {
		return getHelper(DB_MYSQL);// Local
	}

	/** 简化带参数的SQL操作, dbPath=url;user;password 或 LocalSQLite.db(绝对路径dbPath=/sdcard/file/sql.db) */
	private static synchronized AbsSQLHelper getHelper(String dbPath) {
		// Empty paths are replaced with the default key before lookup, so they share the default
		// MySQL helper.
		if (Tool.isEmpty(dbPath)) dbPath = DB_MYSQL;
		if (mHelperMap.containsKey(dbPath)) {
			return mHelperMap.get(dbPath);
		} else {
			final AbsSQLHelper helper;
			// A path with at least three ';'-separated parts is read as MySQL settings, e.g.
			// 'url;user;pw' splits into 3; anything else, such as '/sdcard/file/sql.db' (1
			// part) or 'a;b' (2 parts), opens SQLite.
			if (DB_MYSQL.equals(dbPath) || dbPath.split(";").length >= 3) {
				helper = new MYSQLHelper();
				helper.setMySqlParam(DB_MYSQL.equals(dbPath) ? null : dbPath);
			} else {
				helper = new SQLiteHelper();
				helper.setSQLiteDBPath(dbPath);
			}
			// Cached under the exact string, so paths that differ only in spacing or case get
			// separate helpers.
			mHelperMap.put(dbPath, helper);
			return helper;
		}
	}

	/** 表是否存在 */
	public static boolean exist(String table) {
		return getHelper().exist(table);
	}

	/** 表是否存在 */
	public static boolean exist(String dbPath, String table) {
		return getHelper(dbPath).exist(table);
	}

	/** 执行更新SQL */
	public static int execute(String sql) {
		// Uses the default LocalMySQL helper; the overload below takes dbPath to choose another
		// database.
		return getHelper().execute(sql);
	}

	/** 执行更新SQL */
	public static int execute(String dbPath, String sql) {
		return getHelper(dbPath).execute(sql);
	}

	/** 执行带参数的更新SQL */
	public static int execute(String sql, Object[] params) {
		return getHelper().execute(sql, params);
	}

	/** 执行带参数的更新SQL */
	public static int execute(String dbPath, String sql, Object[] params) {
		return getHelper(dbPath).execute(sql, params);
	}

	/** 更新SQL */
	public static int update(String table, Map<String, Object> map, String whereClause, Object[] whereArgs) {
		return getHelper().update(table, map, whereClause, whereArgs);
	}

	/** 更新SQL */
	public static int update(String dbPath, String table, Map<String, Object> map, String whereClause, Object[] whereArgs) {
		return getHelper(dbPath).update(table, map, whereClause, whereArgs);
	}

	/** 修改mapList动态参数 */
	public static int update(String table, List<Map<String, Object>> mapList, final String whereClause, final String[] whereCols) {
		return getHelper().update(table, mapList, whereClause, whereCols);
	}

	/** 修改mapList动态参数 */
	public static int update(String dbPath, String table, List<Map<String, Object>> mapList, final String whereClause, final String[] whereCols) {
		return getHelper(dbPath).update(table, mapList, whereClause, whereCols);
	}

	/** 单插(非批量) */
	public static int insert(String table, Map<String, Object> map) {
		return getHelper().insert(table, map);
	}

	/** 单插(非批量) */
	public static int insert(String dbPath, String table, Map<String, Object> map) {
		return getHelper(dbPath).insert(table, map);
	}

	/** 批量插入SQL, 当插入列重复时不处理,直接插入 */
	public static void insert(String table, List<Map<String, Object>> mapList) {
		// An empty list returns before any helper lookup, so no helper is created for it.
		if (mapList.size() >= 1) {
			getHelper().insert(table, mapList);
		}
	}

	/** 批量插入SQL, 当插入列重复时不处理,直接插入 */
	public static void insert(String dbPath, String table, List<Map<String, Object>> mapList) {
		if (mapList.size() >= 1) {
			getHelper(dbPath).insert(table, mapList);
		}
	}

	/** 批量替换: 按whereClause更新, 没有匹配的行则插入 */
	public static void replace(String table, List<Map<String, Object>> mapList, String whereClause, String[] whereCol) {
		getHelper().replace(table, mapList, whereClause, whereCol);
	}

	/** 批量替换: 按whereClause更新, 没有匹配的行则插入 */
	public static void replace(String dbPath, String table, List<Map<String, Object>> mapList, String whereClause, String[] whereCol) {
		getHelper(dbPath).replace(table, mapList, whereClause, whereCol);
	}

	/** 简化查询, 结果对象放入List<Map<查询的列名和列值>> */
	public static void query(String sql, List<Map<String, Object>> mapList) {
		// Returns nothing; results reach the caller only through mapList.
		getHelper().query(sql, mapList);
	}

	/** 简化查询, 结果对象放入List<Map<查询的列名和列值>> */
	public static void query(String dbPath, String sql, List<Map<String, Object>> mapList) {
		getHelper(dbPath).query(sql, mapList);
	}

	/** 简化查询单一行列数据 */
	public static Map<String, Object> getMap(String sql) {
		// Unlike query, the single-row result comes back as the return value.
		return getHelper().getMap(sql);
	}

	/** 简化查询单一行列数据 */
	public static Map<String, Object> getMap(String dbPath, String sql) {
		return getHelper(dbPath).getMap(sql);
	}

	/** 获得Object值 */
	public static Object getObj(String sql) {
		return getHelper().getObj(sql);
	}

	/** 获得Object值 */
	public static Object getObj(String dbPath, String sql) {
		return getHelper(dbPath).getObj(sql);
	}

}
