/*
 * Runs DBUtils and MySqlUtil against SQLite files in a temporary folder, and the stored procedure
 * test against MySQL or MariaDB. DBUtils.initSetting sets up a pool of one connection, so a failed
 * statement that kept its connection would block every later call. MySqlUtil is set up through its
 * constructor and then used through static methods. The test relies on each new MySqlUtil
 * switching the database those methods use.
 */
package com.java.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String sqliteUrl() {
		return "jdbc:sqlite:" + new File(tmp.getRoot(), "app.db").getPath();
	}

	@Test
	public void mainInsertsThroughPoolEvenAfterFailedStatement() throws Exception {
		// 连接池只有1个连接：失败的语句也要归还连接
		DBUtils.initSetting(sqliteUrl(), "", "", "test", 1);
		assertTrue(DBUtils.execSql("create table test_exception_handled (id int)"));
		// The missing table makes execSql return false rather than throw.
		assertFalse(DBUtils.execSql("insert into missing_table (id) values (1)"));
		// main is expected to insert the single row with id 5 that the query below reads.
		DBUtils.main(new String[0]);
		ResultSet rs = DBUtils.query("select id from test_exception_handled");
		// 查询结果不随其后借用同一连接的语句而变
		assertTrue(DBUtils.execSql("insert into test_exception_handled (id) values (6)"));
		assertTrue(rs.next());
		// The row inserted after the query, id 6, must not appear in rs.
		assertEquals(5, rs.getInt("id"));
		assertFalse(rs.next());
	}

	@Test
	public void mySqlUtilUpdatesAndPreparedUpdates() throws Exception {
		new MySqlUtil(sqliteUrl(), "", "");
		MySqlUtil.executeUpdate("create table goods (id int, name text)");
		assertEquals(1, MySqlUtil.executeUpdate("insert into goods values (1, 'ipad')"));
		// The list binds in order: 2 to the first ?, the Chinese name to the second.
		assertEquals(1, MySqlUtil.executeUpdate("insert into goods values (?, ?)", Arrays.<Object>asList(2, "苹果")));
		// A failing update gives 0 rather than an exception.
		assertEquals(0, MySqlUtil.executeUpdate("insert into missing_table values (3)"));
		Connection conn = MySqlUtil.getConnFromPool();
		// Rows come back in id order, so ipad precedes the Chinese name.
		ResultSet rs = MySqlUtil.getRs(MySqlUtil.getStmt(conn), "select name from goods order by id");
		assertTrue(rs.next());
		assertEquals("ipad", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("苹果", rs.getString(1));
		MySqlUtil.closeAll(rs, null, conn);

		// 连不上数据库时getConn为null，更新返回0
		new MySqlUtil("jdbc:sqlite:" + new File(tmp.getRoot(), "missing/app.db").getPath(), "", "");
		assertEquals(0, MySqlUtil.executeUpdate("insert into goods values (3, 'pen')"));
		assertEquals(0, MySqlUtil.executeUpdate("insert into goods values (?, ?)", Arrays.<Object>asList(3, "pen")));
	}

	/**
	 * 存储过程需要MySQL/MariaDB：README中本机的appdb(.ci/run建好)，或-Ddbutils.url/username/password
	 */
	@Test
	public void mySqlUtilStoredProcedures() throws Exception {
		String url = System.getProperty("dbutils.url", "jdbc:mysql://localhost:3306/appdb");
		// Each setting falls back to the local default when its system property is unset.
		String user = System.getProperty("dbutils.username", "appuser"), password = System.getProperty("dbutils.password", "apppass");
		try {
			DriverManager.getConnection(url, user, password).close();
		} catch (SQLException e) {
			// With no server reachable, the test is skipped instead of failing.
			assumeTrue("no MySQL/MariaDB at " + url, false);
		}
		new MySqlUtil(url, user, password);
		// Objects left by an earlier run are dropped first, so the create statements succeed.
		MySqlUtil.executeUpdate("drop table if exists mysqlutil_test");
		MySqlUtil.executeUpdate("create table mysqlutil_test (id int)");
		MySqlUtil.executeUpdate("drop procedure if exists mysqlutil_add");
		MySqlUtil.executeUpdate("drop procedure if exists mysqlutil_list");
		// mysqlutil_add inserts p_id p_times times; with 42 and 2 it adds two rows of 42.
		MySqlUtil.executeUpdate("create procedure mysqlutil_add(in p_id int, in p_times int) begin declare i int default 0; while i < p_times do insert into mysqlutil_test values (p_id); set i = i + 1; end while; end");
		MySqlUtil.executeUpdate("create procedure mysqlutil_list(in p_min int) select id from mysqlutil_test where id >= p_min");
		Connection conn = MySqlUtil.getConn();
		assertNotNull(conn);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("p_times", 2);
			params.put("p_id", 42);
			// Parameters are keyed by the procedure's parameter names.
			MySqlUtil.executeUpdate(conn, null, "mysqlutil_add", params);
			params = new HashMap<String, Object>();
			params.put("p_min", 40);
			ResultSet rs = MySqlUtil.executeQuery(conn, null, "mysqlutil_list", params);
			int rows = 0;
			while (rs.next()) {
				assertEquals(42, rs.getInt(1));
				rows++;
			}
			// Both rows from the two-time insert must be listed, and no others.
			assertEquals(2, rows);
		} finally {
			// Cleanup runs even when an assertion fails.
			conn.close();
			MySqlUtil.executeUpdate("drop procedure mysqlutil_add");
			MySqlUtil.executeUpdate("drop procedure mysqlutil_list");
			MySqlUtil.executeUpdate("drop table mysqlutil_test");
		}
	}
}
