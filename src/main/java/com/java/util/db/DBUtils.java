/*
 * Runs SQL through a shared static DBConnectionPool, reusing MySqlUtil's statement and cleanup
 * helpers. Connection settings default from system properties when the class loads and can be
 * replaced by initSetting, which builds a new pool. query and execSql each borrow a connection,
 * run one statement, close the statement and hand the connection back to the pool rather than
 * closing it. query first copies the rows into a CachedRowSet so the result stays readable after
 * it returns.
 */
package com.java.util.db;

import com.java.util.log.LogUtils;
import com.spinn3r.log5j.LogManager;
import com.spinn3r.log5j.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * 
 * <p>
 * 基于连接池执行mysql数据库的sql语句
 */
public class DBUtils extends MySqlUtil {
	private Connection conn = null;

	private static Logger logger = Logger.getLogger();

	// 系统属性dbutils.url、dbutils.username、dbutils.password可替换以下默认值
	private static String DB_URL = System.getProperty("dbutils.url", "jdbc:mysql://10.125.7.77:3306/appdb?useUnicode=true&characterEncoding=UTF-8&autoReconnect=true");// 数据库连接url

	/**
	 * These private fields hide MySqlUtil's same-named ones, so the inherited getConn and
	 * getConnFromPool keep using MySqlUtil's own values.
	 */
	private static String DB_USERNAME = System.getProperty("dbutils.username", "root");// 数据库链接名

	private static String DB_PASSWORD = System.getProperty("dbutils.password", "YOUR_DB_PASSWORD");// 数据库链接密码

	public static long connTimeOut = 3 * 1000;

	/**
	 * Built after the three settings above during class initialization, so property overrides
	 * reach this pool, named analyse with size 3.
	 */
	public static DBConnectionPool dbConnPool = new DBConnectionPool("analyse",
			DB_URL, DB_USERNAME, DB_PASSWORD, 3);

	static {
		// A missing driver class is only logged; the class still loads.
		try {
			// 加载mysql的jdbc驱动
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			LogUtils.logException(logger, e);
		}
	}

	/**
	 * 数据库配置初始化
	 * 
	 * @param DB_URL
	 *            String 数据库连接url
	 * @param DB_USERNAME
	 *            String 数据库用户名
	 * @param DB_PASSWORD
	 *            String 数据库密码
	 */
	public static void initSetting(String DB_URL, String DB_USERNAME,
			String DB_PASSWORD) {
		initSetting(DB_URL, DB_USERNAME, DB_PASSWORD, "pool", 5);
	}

	/**
	 * 数据库配置初始化
	 * 
	 * @param DB_URL
	 *            String 数据库连接url
	 * @param DB_USERNAME
	 *            String 数据库用户名
	 * @param DB_PASSWORD
	 *            String 数据库密码
	 * @param connPoolName
	 *            String 连接池名称
	 * @param connPoolSize
	 *            int 连接池大小
	 */
	public static void initSetting(String DB_URL, String DB_USERNAME,
			String DB_PASSWORD, String connPoolName, int connPoolSize) {
		// The parameters shadow the static fields, hence the class prefix; later query and execSql
		// calls use the new pool.
		DBUtils.DB_URL = DB_URL;
		DBUtils.DB_USERNAME = DB_USERNAME;
		DBUtils.DB_PASSWORD = DB_PASSWORD;

		dbConnPool = new DBConnectionPool(connPoolName, DB_URL, DB_USERNAME,
				DB_PASSWORD, connPoolSize);
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 *            String sql语句
	 * @return ResultSet sql语句查询结果
	 * @throws SQLException
	 */
	public static ResultSet query(String sql) throws SQLException {
		Connection conn = dbConnPool.getConnection(connTimeOut);
		// isConnected throws SQLException for a null or closed connection, so that failure leaves
		// query as an exception.
		if (!isConnected(conn)) {
			return null;
		}
		Statement dbStmt = getStmt(conn);
		ResultSet rs = getRs(dbStmt, sql);
		// 结果读入CachedRowSet后才关闭语句、归还连接，免得调用方读取时连接已被别人借用；查询失败仍为null
		CachedRowSet cached = null;
		try {
			if (rs != null) {
				cached = RowSetProvider.newFactory().createCachedRowSet();
				cached.populate(rs);
			}
		} finally {
			closeAll(rs, dbStmt, null);
			dbConnPool.freeConnection(conn);
		}
		return cached;
	}

	protected static boolean isConnected(Connection conn) throws SQLException {
		if (conn == null || conn.isClosed()) {
			SQLException e = new SQLException(
					"db connection is null or is closed.");
			throw e;
		} else {
			return true;
		}
	}

	/**
	 * 向数据库中写入
	 * 
	 * @param sql
	 *            String sql语句
	 */
	public static boolean execSql(String sql) {
		Connection conn = dbConnPool.getConnection(connTimeOut);
		boolean isSuccess = false;
		Statement dbStmt = null;
		try {
			// Here the same SQLException is caught below and logged, and execSql returns false.
			if (!isConnected(conn)) {
				return false;
			}
			dbStmt = getStmt(conn);
			dbStmt.execute(sql);
			isSuccess = true;
		} catch (SQLException e) {
			logger.debug(sql);
			logger.error("exec sql error.");
			LogUtils.logException(logger, e);
		} finally {
			// The connection is passed as null so closeAll leaves it open for freeConnection.
			closeAll(null, dbStmt, null);
			dbConnPool.freeConnection(conn);
		}
		return isSuccess;
	}

	public static void main(String[] args) {
		String sql = "INSERT INTO `test_exception_handled` (id) VALUES (5);";
		System.out.println(sql);
		execSql(sql);
		LogManager.shutdown();
	}
}
