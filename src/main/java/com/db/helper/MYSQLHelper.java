/*
 * Opens MySQL connections for the shared helper by splitting the URL;user;password parameter
 * string, falling back to a built-in local default when none was set.
 */
package com.db.helper;

import com.db.ISQLKey;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * MySQL连接
 */
public class MYSQLHelper extends AbsSQLHelper implements ISQLKey {
    
    @Override
    protected final Connection getConnection() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        // split drops trailing empty parts, so the final ; adds no element.
        String[] param = getMySqlParam().split(";");
        return DriverManager.getConnection(param[0], param[1], param[2]);
    }
    
    @Override
    public final String getMySqlParam() {
        if (mMySqlParam != null) {
            return mMySqlParam;
        }
        
        String url = "jdbc:mysql://localhost:3306/test";
        String usr = "root";
        String pwd = "PASSWORD";
        return url + ";" + usr + ";" + pwd + ";";
    }
}
