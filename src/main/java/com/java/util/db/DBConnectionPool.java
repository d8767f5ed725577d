/*
 * Hands out JDBC connections under one monitor: getConnection reuses a returned connection, or
 * opens a new one while fewer than maxConn are out, and otherwise waits for freeConnection to
 * return one and call notifyAll.
 */
package com.java.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * 数据库连接池：最多maxConn个连接同时在用，空闲连接复用
 */
public class DBConnectionPool {

	private String name;

	private String url;

	private String user;

	private String password;

	private int maxConn;

	// 已借出的连接数
	private int checkedOut;

	private LinkedList<Connection> freeConnections = new LinkedList<Connection>();

	public DBConnectionPool(String name, String url, String user, String password, int maxConn) {
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
		this.maxConn = maxConn;
	}

	/**
	 * 取连接，maxConn个都在用时等待，超时或建立连接失败返回null
	 * 
	 * @param timeout 毫秒
	 */
	public synchronized Connection getConnection(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (freeConnections.isEmpty() && checkedOut >= maxConn) {
			long wait = end - System.currentTimeMillis();
			// This check comes before wait because wait(0) would block without a limit; a timeout
			// of 0 or less therefore returns null at once when the pool is full.
			if (wait <= 0) {
				return null;
			}
			try {
				wait(wait);
			} catch (InterruptedException e) {
				return null;
			}
		}
		Connection conn = freeConnections.isEmpty() ? newConnection() : freeConnections.removeFirst();
		// A failed connect leaves checkedOut unchanged, so it takes no slot.
		if (conn != null) {
			checkedOut++;
		}
		return conn;
	}

	/**
	 * 归还连接
	 */
	public synchronized void freeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		freeConnections.addLast(conn);
		checkedOut--;
		notifyAll();
	}

	private Connection newConnection() {
		try {
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			System.err.println("connection pool " + name + ": " + e);
			return null;
		}
	}
}
