/*
 * Runs SQL assembled from the inherited AbsSQLBuilder fragments and methods on a throwaway SQLite
 * file and compares the results, via SdbTest.map, with the expected rows. Subclassing the builder
 * gives the test direct access to those members, and each query depends on the rows left by the
 * update and delete before it.
 */
package com.db.helper;

import static com.db.util.SdbTest.map;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.db.util.Sdb;

public class AbsSQLBuilderTest extends AbsSQLBuilder {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 拼接的SQL在SQLite上执行 */
	@Test
	public void builtSqlRunsAndDoesWhatItSays() {
		String db = tmp.getRoot() + "/built.db";
		Sdb.execute(db, create_table + "t(id" + int_pkd + "name" + text_d + "n" + int_d0d + "g" + int_e);
		Sdb.insert(db, "t", Arrays.asList(map("id", 1, "name", "ab", "g", 1), map("id", 2, "name", "bc", "g", 1),
				map("id", 3, "name", "bd", "g", 2), map("id", 4, "name", "cb", "g", 1)));

		StringBuilder sql = new StringBuilder();
		andUpdateSql(sql, "t");
		andUpdateSql(sql, new String[] { "name", "n" }, new Object[] { "b'x", 9 });
		andWhereSql(sql, "id", 2);
		assertEquals(1, Sdb.execute(db, sql.toString()));
		assertEquals(1, Sdb.execute(db, delete + from + "t" + getWhere(where, "id", 4)));

		sql = new StringBuilder(getSelect("t", new String[] { "id", "name", "n" }));
		andIntINSql(sql, "id", new int[] { 1, 2, 3, 4 }, true);
		sql.append(getLike(and, "name", "b")).append(getWhere(and, "g", 1));
		andOrderBySql(sql, "id" + desc);
		sql.append(getLimit(new JSONObject().put(k_beg, 1).put(k_lmt, 5)));
		List<Map<String, Object>> rows = new ArrayList<>();
		Sdb.query(db, sql.toString(), rows);
		// After the update and delete, ids 1 (ab) and 2 (b'x) have g=1 and a name containing b.
		// Sorted descending they come back as 2 then 1, and the single expected row, id 1, shows
		// that k_beg 1 skips the first. Its n is 0 only because the column definition supplies a
		// default.
		assertEquals(Arrays.asList(map("id", 1, "name", "ab", "n", 0)), rows);

		sql = new StringBuilder(getSelect("t", new String[] { "g", "count(*) c" }));
		andGroupBySql(sql, "g");
		andOrderBySql(sql, "g");
		rows.clear();
		Sdb.query(db, sql.toString(), rows);
		// With id 4 deleted, g=1 holds ids 1 and 2 and g=2 holds id 3, giving counts 2 and 1.
		assertEquals(Arrays.asList(map("g", 1, "c", 2), map("g", 2, "c", 1)), rows);
	}
}
