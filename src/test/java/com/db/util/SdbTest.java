/*
 * Exercises the Sdb static helpers against SQLite files in a temporary folder and against MySQL,
 * both through the default connection and through a url;user;password string. Writes return
 * affected-row counts, 0 for DDL and -1 on error. Reads fill a list of maps or return one map or
 * value, and give null when no row matches.
 */
package com.db.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SdbTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an insertion-ordered map from alternating keys and values. Keys must be Strings, and
	 * an odd number of arguments throws ArrayIndexOutOfBoundsException at the last key.
	 */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** SQLite文件: 写入和读取 */
	@Test
	public void writesAndReadsRowsOnSqlite() throws Exception {
		String db = tmp.getRoot() + "/rw.db";
		assertEquals(0, Sdb.execute(db, "create table t(id integer primary key, name text, n integer)"));
		assertEquals(1, Sdb.insert(db, "t", map("id", 1, "name", "a", "n", 5)));
		// 批量插入: 重复的一行失败, 其余仍提交
		Sdb.insert(db, "t", Arrays.asList(map("id", 2, "name", "", "n", 6), map("id", 1, "n", 0), map("id", 3, "name", "c", "n", 7)));
		assertEquals(1, Sdb.update(db, "t", map("n", 50), "id=?", new Object[] { 1 }));
		// Each map gives the values to set and, through the listed key column, the id for id=?. So
		// n becomes 60 and 70, and the returned 2 is the sum of both counts.
		assertEquals(2, Sdb.update(db, "t", Arrays.asList(map("n", 60, "id", 2), map("n", 70, "id", 3)), "id=?", new String[] { "id" }));
		assertEquals(1, Sdb.execute(db, "update t set name=? where id=?", new Object[] { "b", 2 }));

		List<Map<String, Object>> rows = new ArrayList<>();
		Sdb.query(db, "select id, name, n from t order by id", rows);
		assertEquals(Arrays.asList(map("id", 1, "name", "a", "n", 50), map("id", 2, "name", "b", "n", 60),
				map("id", 3, "name", "c", "n", 70)), rows);
		assertEquals(60, Sdb.getObj(db, "select n from t where id=2"));
	}

	/** 错误返回-1, 空值不放入map, 无数据返回null */
	@Test
	public void errorsEmptyValuesAndMissingRows() throws Exception {
		String db = tmp.getRoot() + "/err.db";
		Sdb.execute(db, "create table t(id integer primary key, name text, n integer)");
		assertEquals(1, Sdb.insert(db, "t", map("id", 1, "name", "")));
		assertEquals(-1, Sdb.insert(db, "t", map("id", 1)));
		assertEquals(-1, Sdb.insert(db, "t", map()));
		assertEquals(-1, Sdb.execute(db, "updat t set n=1"));
		// Neither the empty name nor the unset n appears in the returned map, which leaves only
		// id.
		assertEquals(map("id", 1), Sdb.getMap(db, "select * from t where id=1"));
		assertNull(Sdb.getMap(db, "select * from t where id=2"));
		assertNull(Sdb.getObj(db, "select n from t where id=2"));
	}

	/** 默认MySQL(无dbPath) */
	@Test
	public void writesAndReadsDefaultMySql() {
		// Needs the default MySQL database to be reachable. Dropping the table first lets the test
		// run again on the same database.
		Sdb.execute("drop table if exists sdb_default");
		assertEquals(0, Sdb.execute("create table sdb_default(id int primary key, name varchar(20), n int)"));
		assertEquals(1, Sdb.insert("sdb_default", map("id", 1, "name", "a")));
		Sdb.insert("sdb_default", Arrays.asList(map("id", 2, "name", "b"), map("id", 3, "name", "c")));
		assertEquals(1, Sdb.update("sdb_default", map("n", 10), "id=?", new Object[] { 1 }));
		assertEquals(2, Sdb.update("sdb_default", Arrays.asList(map("n", 20, "id", 2), map("n", 30, "id", 3)), "id=?", new String[] { "id" }));
		assertEquals(1, Sdb.execute("update sdb_default set name=? where id=?", new Object[] { "x", 3 }));
		List<Map<String, Object>> rows = new ArrayList<>();
		Sdb.query("select id, name, n from sdb_default order by id", rows);
		assertEquals(Arrays.asList(map("id", 1, "name", "a", "n", 10), map("id", 2, "name", "b", "n", 20),
				map("id", 3, "name", "x", "n", 30)), rows);
		assertEquals(map("name", "b"), Sdb.getMap("select name from sdb_default where id=2"));
		assertEquals(30, Sdb.getObj("select n from sdb_default where id=3"));
		assertTrue(Sdb.exist("sdb_default"));
		assertFalse(Sdb.exist("sdb_none"));
	}

	/** MySQL: url;user;password */
	@Test
	public void writesAndReadsMySqlByParam() {
		String db = "jdbc:mysql://localhost:3306/test;root;PASSWORD";
		Sdb.execute(db, "drop table if exists sdb_param");
		Sdb.execute(db, "create table sdb_param(id int primary key, name varchar(20))");
		assertEquals(1, Sdb.insert(db, "sdb_param", map("id", 1, "name", "a")));
		assertEquals(map("id", 1, "name", "a"), Sdb.getMap(db, "select * from sdb_param"));
	}

	/** 表是否存在, 批量替换 */
	@Test
	public void existAndReplaceOnSqlite() {
		String db = tmp.getRoot() + "/replace.db";
		Sdb.execute(db, "create table t(id integer primary key, name text, n integer)");
		Sdb.insert(db, "t", map("id", 1, "name", "a", "n", 5));
		assertTrue(Sdb.exist(db, "t"));
		assertFalse(Sdb.exist(db, "t2"));
		// Row 1 is updated in place and keeps name a. Row 2 matched nothing, so it is inserted
		// with only the given columns and its name stays absent.
		Sdb.replace(db, "t", Arrays.asList(map("n", 6, "id", 1), map("n", 7, "id", 2)), "id=?", new String[] { "id" });
		List<Map<String, Object>> rows = new ArrayList<>();
		Sdb.query(db, "select id, name, n from t order by id", rows);
		assertEquals(Arrays.asList(map("id", 1, "name", "a", "n", 6), map("id", 2, "n", 7)), rows);
	}
}
