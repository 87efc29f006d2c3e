/*
 * Runs the Sdb static helpers against one database, given as a SQLite file path or
 * url;user;password. It creates a demo table, inserts three rows in one batch, renames row 2 and
 * prints every row in id order.
 */
import com.db.util.Sdb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 用法: Example dbPath (SQLite文件路径, 或 url;user;password) */
public class Example {
	public static void main(String[] args) {
		// args[0] is required; with no arguments this line throws ArrayIndexOutOfBoundsException.
		String db = args[0];
		Sdb.execute(db, "create table if not exists demo(id integer primary key, name varchar(20), n integer)");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", i);
			row.put("name", "row" + i);
			row.put("n", i * 10);
			rows.add(row);
		}
		Sdb.insert(db, "demo", rows);
		Map<String, Object> set = new LinkedHashMap<>();
		set.put("name", "changed");
		Sdb.update(db, "demo", set, "id=?", new Object[] { 2 });
		List<Map<String, Object>> result = new ArrayList<>();
		Sdb.query(db, "select * from demo order by id", result);
		for (Map<String, Object> row : result) {
			System.out.println(row);
		}
	}
}
