/*
 * Wraps one SQLite JDBC connection, opened in the constructor and used by every call until
 * close(). Each query or update makes its own statement and closes it in a finally block.
 * SQLExceptions are printed and become false, 0 or null instead of propagating.
 */
package com.java.util.sqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * sqlite数据库操作(sqlite-jdbc)，出错时打印异常
 */
public class SqliteDB {

	private Connection conn;

	/**
	 * @param dbFile 数据库文件，不存在时创建
	 */
	public SqliteDB(String dbFile) {
		try {
			conn = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean isTableExists(String table) {
		try {
			// The table name is bound as a parameter, not concatenated into the SQL.
			PreparedStatement stmt = conn.prepareStatement("select count(*) from sqlite_master where type='table' and name=?");
			try {
				stmt.setString(1, table);
				ResultSet rs = stmt.executeQuery();
				// count(*) yields a single row, and any count above zero means the table exists.
				return rs.next() && rs.getInt(1) > 0;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return 影响的行数，出错时为0
	 */
	public int update(String sql) {
		try {
			Statement stmt = conn.createStatement();
			try {
				// This is the driver's row count; statements that return nothing, such as DDL,
				// give 0, the same as the error case.
				return stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * @return 离线的结果集(CachedRowSet)，close()之后仍可读取；出错时为null
	 */
	public ResultSet query(String sql) {
		try {
			Statement stmt = conn.createStatement();
			try {
				CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
				// populate reads every row before the finally block closes the statement.
				rowSet.populate(stmt.executeQuery(sql));
				return rowSet;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void close() {
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
