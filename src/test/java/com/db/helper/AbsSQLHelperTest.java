/*
 * Checks that fastUpdate batches on one SQLiteHelper, failed or not, leave that helper committing
 * its later writes. Each value is read back through a fresh helper on the same file, which sees
 * only committed data.
 */
package com.db.helper;

import static com.db.util.SdbTest.map;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbsSQLHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** fastUpdate之后同一helper的写入仍然提交 */
	@Test
	public void fastUpdateThenLaterWritesCommit() {
		String db = tmp.getRoot() + "/fast.db";
		SQLiteHelper h = new SQLiteHelper(db);
		h.execute("create table t(id integer primary key, name text, n integer)");
		h.insert("t", Arrays.asList(map("id", 1, "n", 5), map("id", 2, "n", 20), map("id", 3, "n", 30)));
		// One count per map: id 2 exists and id 7 does not, so the counts are 1 and 0.
		assertArrayEquals(new int[] { 1, 0 }, h.fastUpdate("t", Arrays.asList(map("n", 99, "id", 2), map("n", 1, "id", 7)), null, new String[] { "id" }));
		assertEquals(1, h.execute("update t set n=77 where id=3"));
		// 另一个连接只能看到已提交的数据
		assertEquals(map("id", 2, "n", 99), new SQLiteHelper(db).getMap("select id, n from t where id=2"));
		assertEquals(77, new SQLiteHelper(db).getObj("select n from t where id=3"));
		// 出错的一批整批回滚, 之后同一helper的写入照常提交
		assertNull(h.fastUpdate("t", Arrays.asList(map("n", 50, "id", 1), map("x", 1, "id", 2)), null, new String[] { "id" }));
		assertEquals(1, h.execute("update t set n=88 where id=3"));
		assertEquals(5, new SQLiteHelper(db).getObj("select n from t where id=1"));
		assertEquals(88, new SQLiteHelper(db).getObj("select n from t where id=3"));
	}
}
