/*
 * Opens SQLite connections for the shared helper, using the given path or, when none is set, a
 * default file created when the class loads.
 */
package com.db.helper;

import com.db.util.IoUtil;
import com.db.util.Tool;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * SQLite方式连接
 */
public class SQLiteHelper extends AbsSQLHelper {
    /**
     * SQLite数据库路径
     */
    private static final String DB_PATH_DEF = "F:\\Space_WB\\Grab\\src\\test.db";

    static {
        IoUtil.createNewFile(DB_PATH_DEF);
    }

    public SQLiteHelper() {
    }

    public SQLiteHelper(String dbPath) {
        setSQLiteDBPath(dbPath);
    }

    @Override
    protected final Connection getConnection() throws Exception {
        Class.forName("org.sqlite.JDBC");
        return DriverManager.getConnection("jdbc:sqlite:"
                + getSqliteDbPath());
    }

    @Override
    public final String getSqliteDbPath() {
        // An empty or unset path falls back to the default.
        return Tool.isEmpty(mSqliteDbPath) ? DB_PATH_DEF : mSqliteDbPath;
    }
}
