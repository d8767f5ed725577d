package com.java.util.db;

import com.java.util.log.LogUtils;
import com.spinn3r.log5j.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mysql 数据库操作工具类
 * 
 */
public class MySqlUtil {

	private static Logger logger = Logger.getLogger();

	private static String DB_URL = "jdbc:mysql://db.example:3306/appdb?useUnicode=true&characterEncoding=UTF-8";

	private static String DB_USERNAME = "root";

	private static String DB_PASSWORD = "YOUR_DB_PASSWORD";

	static {
		try {
			// 加载mysql的jdbc驱动
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static block above loads the driver once, when the class is initialized.
	 */
	public MySqlUtil() {
	}

	/**
	 * This writes static fields, so it changes the settings used by getConn() for all callers, not
	 * just this instance.
	 */
	public MySqlUtil(String dbUrl, String dbUser, String dbPasswd) {
		DB_URL = dbUrl;
		DB_USERNAME = dbUser;
		DB_PASSWORD = dbPasswd;
	}

	/**
	 * 从连接池中获取连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnFromPool() {
		// Each call builds a new pool of size 10 and takes one connection from it.
		DBConnectionPool pool = new DBConnectionPool("mysql", DB_URL,
				DB_USERNAME, DB_PASSWORD, 10);
		return pool.getConnection(3 * 1000);
	}

	/**
	 * 获取数据库的连接
	 * 
	 * @param DB_URL
	 *            String 数据库连接url
	 * @param DB_USERNAME
	 *            String 数据库用户名
	 * @param DB_PASSWORD
	 *            String 数据库密码
	 * @return Connection 数据库链接
	 */
	public static Connection getConn(String DB_URL, String DB_USERNAME,
			String DB_PASSWORD) {
		Connection conn = null;
		try {
			// Failure is logged, not thrown, and null is returned; callers must check the
			// connection.
			conn = DriverManager.getConnection(DB_URL, DB_USERNAME,
					DB_PASSWORD);
		} catch (SQLException e) {
			logger.error("db connect error ！！！");
			LogUtils.logException(logger, e);
		}
		return conn;
	}

	/**
	 * 获取数据库的连接
	 * 
	 * @return Connection 数据库链接
	 */
	public static Connection getConn() {
		return getConn(DB_URL, DB_USERNAME, DB_PASSWORD);
	}

	/**
	 * 获取数据库statement
	 * 
	 * @param conn
	 *            Connection 数据库连接
	 * @return Statement 数据库statement
	 */
	public static Statement getStmt(Connection conn) {
		Statement stmt = null;
		try {
			// A null conn, as getConn gives for an unreachable database, gives a null statement.
			if (conn != null) {
				stmt = conn.createStatement();
			}
		} catch (SQLException e) {
			logger.error("get db statement failed.");
			LogUtils.logException(logger, e);
		}
		return stmt;
	}

	/**
	 * 获取数据库resultset
	 * 
	 * @param stmt
	 *            Statement 数据库statement
	 * @param sql
	 *            String sql 语句
	 * @return ResultSet 数据库resultset
	 */
	public static ResultSet getRs(Statement stmt, String sql) {
		ResultSet rs = null;
		try {
			// Returns null when the query fails; the error is logged, not thrown.
			rs = stmt.executeQuery(sql);
		} catch (SQLException e) {
			logger.info(sql);
			logger.error("get db ResultSet failed.");
			LogUtils.logException(logger, e);
		}
		return rs;
	}

	/**
	 * 执行插入、删除、更新操作
	 * 
	 * @param sql
	 * @return
	 */
	public static int executeUpdate(String sql) {
		Connection conn = getConn();
		Statement stmt = getStmt(conn);
		int count = 0;
		try {
			if (stmt != null) {
				count = stmt.executeUpdate(sql);
			}
		} catch (SQLException e) {
			logger.info(sql);
			logger.error("get db ResultSet failed.");
			LogUtils.logException(logger, e);
		} finally {
			// The statement and connection are closed whether or not the update succeeded; count
			// stays 0 on failure.
			closeAll(null, stmt, conn);
		}
		return count;
	}

	/**
	 * 执行插入、删除、更新操作
	 * 
	 * @param sql
	 *            sql语句
	 * @param parameters
	 *            按照sql语句顺序的参数
	 * @return
	 */
	public static int executeUpdate(String sql, List<Object> parameters) {
		int count = 0;
		Connection conn = getConn();
		if (conn == null) {
			return count;
		}
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < parameters.size(); i++) {
				// JDBC indexes start at 1, so list element 0 binds to the first ?, e.g. [7, "a"]
				// sets ?1 to 7 and ?2 to "a".
				pstmt.setObject(i + 1, parameters.get(i));
			}
			count = pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Only the connection is passed for closing; a failure is printed and 0 is returned.
			closeAll(null, null, conn);
		}
		return count;
	}

	/**
	 * 执行存储过程,返回ResultSet
	 * 
	 * @param conn
	 *            数据库连接
	 * @param cstmt
	 * @param procedureName
	 *            存储过程名
	 * @param parameters
	 *            参数：key为存储过程中对应序号的@var，value为对应参数值
	 * @return
	 */
	public static ResultSet executeQuery(Connection conn,
			CallableStatement cstmt, String procedureName,
			Map<String, Object> parameters) {
		ResultSet rs = null;
		String signs = "";
		if (parameters != null) {
			// One placeholder per map entry, e.g. 3 entries give "?,?,?,".
			for (int i = 0; i < parameters.size(); i++) {
				signs = signs + "?,";
			}
		}
		if (!signs.equals("")) {
			// Drops the trailing comma, so 3 entries call "{call proc(?,?,?)}" and no entries call
			// "{call proc()}".
			signs = signs.substring(0, signs.length() - 1);
		}
		try {
			// The cstmt argument is overwritten, and reassigning a parameter does not change the
			// caller's variable.
			cstmt = conn.prepareCall("{call " + procedureName + "(" + signs
					+ ")}");
			if (parameters != null) {
				Set<String> keys = parameters.keySet();
				String key = null;
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					key = it.next();
					// Values are bound by parameter name, so keys must match the procedure's
					// parameter names, and map order does not matter.
					cstmt.setObject(key, parameters.get(key));
				}
			}
			// The connection and statement stay open because the result set still reads from them;
			// the caller closes them.
			rs = cstmt.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 执行存储过程,返回修改的数据条数
	 * 
	 * @param conn
	 *            数据库连接
	 * @param cstmt
	 * @param procedureName
	 *            存储过程名
	 * @param parameters
	 *            参数：key为存储过程中对应序号的@var，value为对应参数值
	 * @return
	 */
	public static int executeUpdate(Connection conn, CallableStatement cstmt,
			String procedureName, Map<String, Object> parameters) {
		int count = 0;
		String signs = "";
		if (parameters != null) {
			for (int i = 0; i < parameters.size(); i++) {
				signs = signs + "?,";
			}
		}
		if (!signs.equals("")) {
			signs = signs.substring(0, signs.length() - 1);
		}
		// Only the statement made here is closed below, never one the caller passed in.
		cstmt = null;
		try {
			// Same call string and named binding as executeQuery; the statement made here is closed
			// whether or not the update succeeded, and the connection is left open for the caller.
			cstmt = conn.prepareCall("{call " + procedureName + "(" + signs
					+ ")}");
			if (parameters != null) {
				Set<String> keys = parameters.keySet();
				String key = null;
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					key = it.next();
					cstmt.setObject(key, parameters.get(key));
				}
			}
			count = cstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeAll(null, cstmt, null);
		}
		return count;
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param rs
	 *            ResultSet
	 * @param stmt
	 *            Statement
	 * @param conn
	 *            Connection
	 */
	public static void closeAll(ResultSet rs, Statement stmt, Connection conn) {
		// One try covers all three closes, so an exception from rs or stmt leaves the later ones
		// unclosed.
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
