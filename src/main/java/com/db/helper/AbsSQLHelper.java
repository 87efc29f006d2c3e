/*
 * Shares one lazily opened JDBC connection among query and update helpers, with subclasses
 * supplying it through getConnection(). Each public operation calls initConnection(), which raises
 * the user count and opens the connection if it is null or closed, and ends in close(), which
 * starts or interrupts a background close thread, pauses about a second and lowers the count. The
 * close thread sleeps 30 seconds at a time until the count reaches zero, then closes the
 * connection under the same lock. Read methods turn rows into maps of non-empty values, and write
 * methods build parameterized INSERT and UPDATE statements from map keys.
 */
package com.db.helper;

import com.db.util.IoUtil;
import com.db.util.Log;
import com.db.util.Tool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 连接数据库辅助类<br>
 * MySQL和SQLite公共类
 */
public abstract class AbsSQLHelper {
    /**
     * 正在访问数据库的次数<br>
     * 每次“使用结束”时-1，“开始使用时”+1，默认值0（一直没有使用过）
     */
    private int             mConNum;
    /**
     * SQLite数据库路径<br>
     * MySQL=null
     */
    protected String        mSqliteDbPath;
    /**
     * SQLite数据库名
     */
    protected String        mSqliteDbName;
    /**
     * MySQL参数<br>
     * SQLite=null<br>
     * 格式：{@code url;user;password}
     */
    protected String        mMySqlParam;
    /**
     * 休眠时间：单位秒
     */
    private static final long    SLEEP_SEC   = 30;
    /**
     * 休眠时间：单位毫秒
     */
    private static final long    SLEEP_MSEC  = SLEEP_SEC * 1_000;
    /**
     * 打印日志时使用
     */
    protected final String  TAG         = getClass().getSimpleName();
    /**
     * Thread running mCloseRun; null when no close is pending, set by close() and cleared by the
     * thread itself under the object lock when it finishes.
     */
    private Thread mCloseThread;
    /**
     * 数据库连接
     */
    private Connection      mCon;
    /**
     * 被强制打断休眠的次数
     */
    private int             mBreakNum;
    
    /**
     * 线程同步，防止因为休眠而冲掉连接数
     * @throws Exception 
     */
    private synchronized void initConnection() throws Exception {
        // Counted before connecting and under the same lock as close(), so the close thread, which
        // closes only when the count is zero, cannot close the connection while this caller is
        // using it.
        mConNum++;
        Log.d(TAG, "连接数据库次数：" + mConNum);
        // Reopens through the subclass whenever the connection was never opened or has been
        // closed, for example after the close thread set it to null.
        if (mCon == null || mCon.isClosed()) {
            mCon = getConnection();
        }
    }
    
    /**
     * 针对不同的数据库，配置获取数据库连接<br>
     * 外加两个参数：<br>
     * {@link #getSqliteDbPath()}<br>
     * {@link #getMySqlParam()}
     * @return 数据库连接
     * @throws Exception
     */
    protected abstract Connection getConnection() throws Exception;
    
    /**
     * SQLite数据库路径<br>
     * 
     * @return SQLite数据库路径；
     *         MySQL=null
     */
    protected String getSqliteDbPath() {
        return mSqliteDbPath;
    }
    
    /**
     * 设置SQLite数据库路径
     * @param dbPath
     */
    public final void setSQLiteDBPath(String dbPath) {
        // An empty path leaves the name empty; otherwise the name is the part after the last
        // backslash, or after the last slash when there is no backslash, e.g. a/b/test.db gives
        // test.db.
        if (Tool.isEmpty(dbPath)) {
            mSqliteDbName = "";
        } else {
            // 取得数据库名
            int index = dbPath.lastIndexOf("\\");
            index = (index == -1) ? dbPath.lastIndexOf("/") : index;
            if (index >= 0) {
                mSqliteDbName = dbPath.substring(index + 1);
            } else {
                mSqliteDbName = dbPath;
            }
        }
        
        // The database file is made through IoUtil before the path is stored for getConnection().
        IoUtil.createNewFile(dbPath);
        mSqliteDbPath = dbPath;
    }
    
    /**
     * MySQL数据库参数
     * @return 用户名、登录密码、连接URL
     */
    public String getMySqlParam() {
        // MYSQLHelper overrides this to supply a default when nothing was set.
        return mMySqlParam;
    }
    
    /**
     * 设置MySQL数据库参数<br>
     * <b>格式：URL;user;pwd;<b><br>
     * ◆设置前先判断当前是否是MySQL数据库
     * @param mySqlParam
     */
    public final void setMySqlParam(String mySqlParam) {
        // Stored as given; MYSQLHelper splits it on ; into URL, user and password when connecting.
        mMySqlParam = mySqlParam;
    }
    
    /**
     * 表是否存在
     * @param table 表名
     * @return 当前数据库有此表返回true，否则（含Exception）返回false
     */
    public boolean exist(String table) {
        try {
            initConnection();
            // Looks the table name up in the connection's current catalog with any schema and any
            // table type; one matching row is enough for true.
            ResultSet rs = mCon.getMetaData().getTables(mCon.getCatalog(), null, table, null);
            boolean rt = rs.next();
            rs.close();
            Log.d(TAG, "exist() " + table + "=" + rt);
            return rt;
        } catch (Exception e) {
            Log.e(TAG, "exist(Ex)=><t>", e);
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the count raised by initConnection() is
            // lowered again and the delayed close is rescheduled.
            close();
        }
        return false;
    }
    
    /**
     * 获取单个结果<br>
     * @param sql select语句
     * @return 返回查询到的结果<br>
     *          分别对应Number、String、Date、Boolean<br>
     *          什么都没有则为null
     */
    public Object getObj(String sql) {
        // Stays null when there is no row, when the first column holds SQL NULL, and when the
        // query fails.
        Object obj = null;
        Statement stmt = null;
        try {
            initConnection();
            stmt = mCon.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // Only the first column of the first row is read; further rows and columns are
                // ignored.
                obj = rs.getObject(1);
            }
            rs.close();
            if (Log.isShowILog()) {
                Log.i(TAG, "getObj() obj=" + obj + ", sql=[" + sql + "]");
            }
            //没有空判断
        } catch (Exception e) {
            Log.e(TAG, "getObj(Ex)");
            e.printStackTrace();
        } finally {
            close(stmt);
            close();
        }
        return obj;
    }
    
    /**
     * 获取一行数据记录<br>
     * 注意：<br>
     * 有可能为null，必须判断
     * @return Map
     */
    public Map<String, Object> getMap(String sql) {
        Statement stmt = null;
        try {
            initConnection();
            stmt = mCon.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            ResultSetMetaData data = rs.getMetaData();
            // Stays null when there is no row; a row whose values are all empty yields an empty
            // map instead.
            Map<String, Object> map = null;
            if (rs.next()) {
                map = new LinkedHashMap<>();
                //准则：有数据的键值对才添加
                int cc = data.getColumnCount();
                for (int i = 1; i <= cc; i++) {
                    Object val = rs.getObject(i);
                    // Values Tool.isEmpty rejects are left out, so a missing key means an empty
                    // column; keys come from getColumnName and keep select order through
                    // LinkedHashMap.
                    if (!Tool.isEmpty(val)) {
                        map.put(data.getColumnName(i), val);
                    }
                }
                if (Log.isShowILog()) {
                    Log.i(TAG, "getMap() map=" + map.toString() + ", sql=[" + sql + "]");
                }
            } else if (Log.isShowILog()) {
                Log.i(TAG, "getMap() 没有查询到数据 sql=[" + sql + "]");
            } else {
                Log.e(TAG, "getMap() 没有查询到数据");
            }
            rs.close();
            return map;
        } catch (Exception e) {
            Log.e(TAG, "getMap(Ex)=><s>", e);
            e.printStackTrace();
        } finally {
            close(stmt);
            close();
        }
        return null;
    }
    
    /**
     * 查询（读取结果的方式不同，更灵活）
     * @param sql
     * @param mapList
     * @return 返回-1表示Exception，其余返回查询结果大小
     */
    public int query(String sql, List<Map<String, Object>> mapList) {
        Statement stmt = null;
        try {
            // Size taken before the query so the result counts only the maps this call appends to
            // the caller's list, e.g. 3 maps before and 8 after returns 5.
            int sr = mapList.size();
            initConnection();
            stmt = mCon.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            ResultSetMetaData data = rs.getMetaData();
            //准则：有数据的键值对才添加
            int cc = data.getColumnCount();
            while (rs.next()) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (int i = 1; i <= cc; i++) {
                    Object val = rs.getObject(i);
                    if (!Tool.isEmpty(val)) {
                        map.put(data.getColumnName(i), val);
                    }
                }
                // Rows whose values are all empty add no map, so the result can be lower than the
                // number of rows read.
                if (map.size() >= 1) {
                    mapList.add(map);
                }
            }
            rs.close();
            
            int rqNum = mapList.size() - sr;
            if (Log.isShowILog()) {
                Log.i(TAG, "query() rqNum=" + rqNum + ", srcNum=" + sr + ", sql=[" + sql + "]");
            } else {
                Log.d(TAG, "query() rqNum=" + rqNum + ", srcNum=" + sr);
            }
            return rqNum;
        } catch (Exception e) {
            Log.e(TAG, "query(Ex)=><s, ml>", e);
            e.printStackTrace();
        } finally {
            close(stmt);
            close();
        }
        // Reached only after an exception, for example a null mapList or a bad query.
        return -1;
    }
    
    /**
     * 执行sql
     * @param sql
     * @return -1表示Exception，其余返回值
     */
    public int execute(String sql) {
        // No parameters, so the statement runs with no placeholders bound.
        return execute(sql, null);
    }
    
    /**
     * 执行sql语句
     * @param sql 内sql
     * @param params 参数数组
     * @return -1表示Exception，其余返回值
     */
    public int execute(String sql, Object[] params) {
        PreparedStatement ps = null;
        try {
            initConnection();
            ps = mCon.prepareStatement(sql);
            
            // Parameters are bound in array order to 1-based placeholders; a null or empty array
            // binds nothing.
            if (params != null && params.length >= 1) {
                for (int i = 0; i < params.length; i++) {
                    ps.setObject(i + 1, params[i]);
                }
            }
            // executeUpdate returns the affected rows, or 0 for statements such as CREATE TABLE
            // that return nothing.
            int rt = ps.executeUpdate();
            ps.close();
            if (Log.isShowILog()) {
                Log.i(TAG, "execute()=><s, p> rt=" + rt + ", sql=[" + sql + "]");
            } else {
                Log.d(TAG, "execute()=><s, p> rt=" + rt);
            }
            return rt;
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e(TAG, "execute(Ex)=><s, p>", e);
            // Errors whose message starts with Duplicate are logged without a stack trace; all
            // others also print one.
            if (msg == null || !msg.startsWith("Duplicate")) {
                e.printStackTrace();
            }
        } finally {
            close(ps);
            close();
        }
        return -1;
    }
    
    /**
     * 插入数据
     * @param table 表名
     * @param map 内容
     * @return -1表示Exception，其余返回值
     */
    public int insert(String table, Map<String, Object> map) {
        // Columns follow the map's iteration order and values are collected in the same order, so
        // placeholder i takes the value of the i-th key.
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append(table).append('(');
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sql.append(entry.getKey()).append(",");
            list.add(entry.getValue());
        }
        sql.deleteCharAt(sql.length() - 1).append(") VALUES (");
        // Counts down so every placeholder but the last gets a comma: three values give ?,?,?.
        for (int i = list.size() - 1; i >= 0; i--) {
            sql.append(i >= 1 ? "?," : "?");
        }
        sql.append(')');
        // An empty map is rejected here before any connection is taken, so the use count is
        // untouched.
        if (list.size() <= 0) {
            Log.e(TAG, "insert(Ex1)=><t, m>, size <= 0");
            return -1;
        }
        
        PreparedStatement ps = null;
        try {
            initConnection();
            ps = mCon.prepareStatement(sql.toString());
            for (int i = 1; i <= list.size(); i++) {
                ps.setObject(i, list.get(i - 1));
            }
            int rt = ps.executeUpdate();
            if (Log.isShowILog()) {
                Log.i(TAG, "insert() rt=" + rt + ", map=[" + map.toString() + "]");
            } else {
                Log.d(TAG, "insert() rt=" + rt);
            }
            ps.close();
            return rt;
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e(TAG, "insert(Ex)=><t, m>", e);
            if (msg == null || !msg.startsWith("Duplicate")) {
                e.printStackTrace();
            }
        } finally {
            close(ps);
            close();
        }
        return -1;
    }
    
    /**
     * 插入数据
     * 
     * @param table 表名
     * @param mapList 内容
     */
    public void insert(String table, List<Map<String, Object>> mapList) {
        // Reused for each map's values and cleared at the top of every pass.
        ArrayList<Object> list = new ArrayList<>();
        int okNum = 0;
        try {
            initConnection();
            // One transaction covers the whole list; a failing row is logged and skipped inside
            // the loop, so the other rows are still committed together.
            mCon.setAutoCommit(false);
            for (Map<String, Object> map : mapList) {
                list.clear();
                StringBuilder sql = new StringBuilder();
                sql.append("INSERT INTO ").append(table).append('(');
                int size = map.size();
                if (size >= 1) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        sql.append(entry.getKey()).append(",");
                        list.add(entry.getValue());
                    }
                    sql.deleteCharAt(sql.length() - 1).append(") VALUES (");
                    for (int i = list.size() - 1; i >= 0; i--) {
                        sql.append(i >= 1 ? "?," : "?");
                    }
                    sql.append(')');
                }
                
                size = list.size();
                // Empty maps build no statement and are skipped.
                if (size >= 1) {
                    PreparedStatement ps = null;
                    try {
                        ps = mCon.prepareStatement(sql.toString());
                        // Bound from last to first, each value still goes to its own 1-based
                        // placeholder.
                        for (int i = size - 1; i >= 0; i--) {
                            ps.setObject(i + 1, list.get(i));
                        }
                        int num = ps.executeUpdate();
                        // okNum sums affected rows, so it can differ from the number of maps shown
                        // beside it in the log.
                        if (num >= 1) {
                            okNum += num;
                        }
                        ps.close();
                    } catch (Exception e) {
                        Log.e(TAG, "insert(Ex1)=><t, ml>", e);
                        e.printStackTrace();
                    } finally {
                        close(ps);
                    }
                }
            }
            mCon.commit();
            // If the commit throws, the catch below rolls back and sets autocommit back to true
            // for later calls.
            mCon.setAutoCommit(true);
            Log.d(TAG, "insert() okNum=" + okNum + "/" + mapList.size());
        } catch (Exception e) {
            Log.e(TAG, "insert(Ex2)=><t, ml>", e);
            e.printStackTrace();
            try {
                // A failure outside the per-row handler, such as a failed commit, undoes every row
                // of this call.
                mCon.rollback();
                mCon.setAutoCommit(true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs once for the whole list, matching the single initConnection() above.
            close();
        }
    }
    
    /**
     * 更新数据
     * @param table
     * @param map 内容
     * @param whereClause 查找条件
     * @param whereArgs 查找参数
     * @return -1表示Exception，其余返回值
     */
    public int update(String table, Map<String, Object> map, String whereClause, Object[] whereArgs) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(table).append(" SET ");
        
        // Parameters are the map values in iteration order followed by whereArgs, matching the SET
        // placeholders and then those in whereClause.
        int mapSize = map.size();
        int size = (whereArgs == null) ? mapSize : mapSize + whereArgs.length;
        Object[] sqlParam = new Object[size];
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sql.append(i > 0 ? "," : "");
            sql.append(entry.getKey());
            sqlParam[i++] = entry.getValue();
            sql.append("=?");
        }
        if (whereArgs != null) {
            for (i = mapSize; i < size; i++) {
                sqlParam[i] = whereArgs[i - mapSize];
            }
        }
        // e.g. map {a=1,b=2}, whereClause id=? and whereArgs {5} give UPDATE t SET a=?,b=? WHERE
        // id=? bound to 1, 2, 5; a null or empty clause adds no WHERE, so every row is updated.
        if (whereClause != null && whereClause.length() >= 1) {
            sql.append(" WHERE ");
            sql.append(whereClause);
        }
        
        // Delegates to execute(), which takes the connection and returns -1 on failure.
        return execute(sql.toString(), sqlParam);
    }
    
    /**
     * 分批更新数据
     * @param table
     * @param mapList 内容
     * @param whereClause 查找条件
     * @param whereCols 查找列名
     * @return 成功更新的行数
     */
    public int update(String table, List<Map<String, Object>> mapList, String whereClause, String[] whereCols) {
        try {
            // One connection use covers the whole list; if it cannot be taken the count is lowered
            // and 0 is returned.
            initConnection();
        } catch (Exception e1) {
            e1.printStackTrace();
            close();
            return 0;
        }
        
        int rt = 0;
        int s = mapList.size();
        for (Map<String, Object> map : mapList) {
            int mapSize = map.size();
            // Unlike the single-row update, WHERE values come from each map itself: whereCols {id}
            // binds map.get(id) after the SET values, and that column is also written in SET like
            // every other map entry.
            int size = (whereCols == null) ? mapSize : mapSize + whereCols.length;
            Object[] sqlParam = new Object[size];
            int i = 0;
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE ").append(table).append(" SET ");
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                sql.append(i > 0 ? "," : "");
                sql.append(entry.getKey());
                sqlParam[i++] = entry.getValue();
                sql.append("=?");
            }
            if (whereCols != null) {
                for (i = mapSize; i < size; i++) {
                    // A key missing from the map binds null.
                    sqlParam[i] = map.get(whereCols[i - mapSize]);
                }
            }
            if (whereClause != null && whereClause.length() >= 1) {
                sql.append(" WHERE ");
                sql.append(whereClause);
            }
            PreparedStatement ps = null;
            try {
                String sqlStr = sql.toString();
                ps = mCon.prepareStatement(sqlStr);
                if (sqlParam != null && sqlParam.length >= 1) {
                    for (i = 0; i < sqlParam.length; i++) {
                        ps.setObject(i + 1, sqlParam[i]);
                    }
                }
                int tmp = ps.executeUpdate();
                // Only positive counts are summed; a failed row is logged and the next one still
                // runs, each statement committing under the connection's current auto-commit
                // setting.
                if (tmp >= 1) {
                    rt += tmp;
                }
                ps.close();
                if (Log.isShowILog()) {
                    Log.i(TAG, "update()" + s + ", " + tmp + "/" + rt + ", sql=[" + sqlStr + "]");
                } else {
                    Log.d(TAG, "update()" + s + ", " + tmp + "/" + rt);
                }
            } catch (Exception e) {
                String msg = e.getMessage();
                Log.e(TAG, "update(Ex)=><t, m, w, w>", e);
                if (msg == null || !msg.startsWith("Duplicate")) {
                    e.printStackTrace();
                }
            } finally {
                close(ps);
            }
        }
        // Lowers the use count raised by initConnection() above.
        close();
        return rt;
    }
    
    /**
     * 批量替换：按whereClause更新，没有匹配行的map则插入
     * @param table
     * @param mapList 内容
     * @param whereClause 查找条件
     * @param whereCols 查找列名
     */
    public void replace(String table, List<Map<String, Object>> mapList, String whereClause, String[] whereCols) {
        for (Map<String, Object> map : mapList) {
            // Each map is updated on its own and inserted when no row matched or the update
            // failed; every update and insert passes through close(), which pauses about a second,
            // so each map costs one or two such pauses.
            if (update(table, Collections.singletonList(map), whereClause, whereCols) <= 0) {
                insert(table, map);
            }
        }
    }
    
    /**
     * 批处理方式更新数据<br>
     * @param table
     * @param mapList 内容
     * @param whereClause 查询条件
     * @param whereCols 查询列
     * @return 返回各项执行结果，异常时返回null
     */
    public int[] fastUpdate(String table, List<Map<String, Object>> mapList, 
            String whereClause, String[] whereCols) {
        try {
            initConnection();
            // Auto-commit is off for the whole list so the statements commit or roll back together
            // below.
            mCon.setAutoCommit(false);
        } catch (Exception e1) {
            e1.printStackTrace();
            close();
            return null;
        }
        
        List<String> sqlList = new ArrayList<>();
        List<List<Object>> paramList = new ArrayList<>();
        
        //UPDATE reader_info SET release_num=2,remarks='10003.csv' WHERE reader_key='CBSA'
        for (Map<String, Object> map : mapList) {
            StringBuilder sql = new StringBuilder();
            List<Object> params = new ArrayList<>();
            sql.append("UPDATE ").append(table).append(" SET ");
            for (Map.Entry<String, Object> e : map.entrySet()) {
                Object val = e.getValue();
                // Only Number and String values are bound; any other value, null included, becomes
                // a literal null in SET or IS NULL in WHERE and adds no parameter, so params stays
                // aligned with the placeholders.
                if (val instanceof Number || val instanceof String) {
                    sql.append(e.getKey()).append("=?");
                    params.add(val);
                } else {
                    sql.append(e.getKey()).append("=null");
                }
                sql.append(",");
            }
            // 删掉最后一个“,
            sql.deleteCharAt(sql.length() - 1);
            if (whereCols != null && whereCols.length >= 1) {
                sql.append(" WHERE ");
                for (String col : whereCols) {
                    Object val = map.get(col);
                    if (val instanceof Number || val instanceof String) {
                        sql.append(col).append("=?");
                        params.add(val);
                    } else {
                        sql.append(col).append(" is null");
                    }
                    // Each condition is followed by and; without whereClause the trailing five
                    // characters are cut, otherwise whereClause completes the last and, e.g.
                    // whereCols {k} and whereClause x=1 give WHERE k=? and x=1.
                    sql.append(" and ");
                }
                if (Tool.isEmpty(whereClause)) {
                    //删掉最后一个“ and ”
                    int len = sql.length();
                    sql.delete(len - 5, len);
                } else {
                    sql.append(whereClause);
                }
            } else if (!Tool.isEmpty(whereClause)) {
                sql.append(" WHERE ").append(whereClause);
            }
            
            sqlList.add(sql.toString());
            paramList.add(params);
        }
        
        StringBuilder sql;
        try {
            int sum = 0;
            sql = new StringBuilder();
            // One result per map in list order; a statement that throws stops the loop, and the
            // handler below rolls everything back and returns null.
            int[] rt = new int[sqlList.size()];
            for (int i = 0; i < rt.length; i++) {
                PreparedStatement ps = mCon.prepareStatement(sqlList.get(i));
                try {
                    List<Object> params = paramList.get(i);
                    for (int j = 0; j < params.size(); j++) {
                        ps.setObject(j + 1, params.get(j));
                    }
                    rt[i] = ps.executeUpdate();
                } finally {
                    close(ps);
                }
            }
            // Counts of zero or less are listed as index-count pairs for the log; positive counts
            // are summed.
            for (int i = 0; i < rt.length; i++) {
                if (rt[i] <= 0) {
                    sql.append(i).append("-").append(rt[i]).append(", ");
                } else {
                    sum += rt[i];
                }
            }
            Log.d(TAG, "sum=" + sum + ", rt=" + sql.toString());
            // Commit happens only after every statement ran, then autocommit is set back to true.
            // An exception rolls the whole batch back instead.
            mCon.commit();
            mCon.setAutoCommit(true);
            return rt;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mCon.rollback();
                mCon.setAutoCommit(true);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            return null;
        } finally {
            // Lowers the use count once, matching the initConnection() at the top.
            close();
        }
    }
    
    /**
     * Ends one use: starts the close thread if none is pending, or interrupts it so its 30-second
     * sleep starts over. The one-second pause holds the lock and comes before the count drops, so
     * an interrupted close thread wakes to a count above zero and sleeps another round.
     */
    private synchronized void close() {
        if (mCloseThread == null) {
            mCloseThread = new Thread(mCloseRun);
            mCloseThread.start();
        } else {
            try {
                mCloseThread.interrupt();
            } catch (Exception e) {
                Log.e(TAG, "interrupt(Error)");
            }
        }
        
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Lowered only after the pause; initConnection() raised it under the same lock.
        mConNum--;
    }
    
    /**
     * 关闭Statement
     * 
     * @param stmt
     */
    private void close(Statement stmt) {
        // Null means the statement was never created, for example when initConnection() failed.
        if (stmt == null) {
            return;
        }
        try {
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 延迟关闭数据库连接<br>
     * 每次休眠被打断后重新计时，直到没有使用者时才关闭连接
     */
    private Runnable mCloseRun = new Runnable() {
        @Override
        public void run() {
            // Loops while any user holds the connection; an interrupt from close() only ends the
            // current sleep, and the loop runs again while the count is above zero.
            do {
                // The logged wait is 30 seconds times the user count, e.g. 60 with two users.
                Log.d(TAG, (SLEEP_SEC * mConNum) + "秒后关闭数据库" + getCloseSQL() + "，conNum=" + mConNum);
                try {
                    Thread.sleep(SLEEP_MSEC);
                } catch (InterruptedException e) {
                    Log.e(TAG, "休眠被强制打断次数：" + (++mBreakNum) + ", " + getCloseSQL());
                }
            } while (mConNum > 0);
            
            // Holds the lock of initConnection and close(). A user that came in after the loop keeps
            // the connection, and its close() starts a new close thread.
            synchronized (AbsSQLHelper.this) {
                if (mCon != null && mConNum <= 0) {
                    try {
                        mCon.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Setting it to null makes the next initConnection() open a new connection.
                    mCon = null;
                }
                Log.d(TAG, "关闭数据库连接>> " + getCloseSQL());
                
                // Cleared so the next close() starts a fresh thread instead of interrupting this
                // finished one.
                mCloseThread = null;
            }
        }
    };
    
    private String getCloseSQL() {
        // Without MySQL parameters the helper is labelled by the SQLite file name.
        if (Tool.isEmpty(mMySqlParam)) {
            return "SQLite=" + mSqliteDbName;
        }
        // 只输出连接URL，不输出用户名和密码
        int index = mMySqlParam.indexOf(';');
        // e.g. url;user;pwd gives MySQL=url; a value without ; is shown whole.
        return "MySQL=" + (index >= 0 ? mMySqlParam.substring(0, index) : mMySqlParam);
    }
}
