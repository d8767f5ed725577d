/*
 * Checks DBConnectionPool over a SQLite file with at most 2 connections. Once both are out,
 * getConnection waits the full timeout and returns null. A connection freed during the wait goes
 * to the waiter. A pool whose URL cannot open a connection returns null.
 */
package com.java.util.db;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBConnectionPoolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void waitsWhileAllInUseAndGivesNullAfterTimeout() throws Exception {
		String url = "jdbc:sqlite:" + new File(tmp.getRoot(), "pool.db").getPath();
		final DBConnectionPool pool = new DBConnectionPool("test", url, "", "", 2);
		final Connection first = pool.getConnection(100);
		Connection second = pool.getConnection(100);
		assertNotNull(first);
		assertNotNull(second);

		long start = System.currentTimeMillis();
		assertNull(pool.getConnection(300));
		// A null must not come before the 300 ms timeout has passed.
		assertTrue(System.currentTimeMillis() - start >= 300);

		// 等待中归还的连接被复用
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				pool.freeConnection(first);
			}
		}).start();
		start = System.currentTimeMillis();
		// first is freed after about 200 ms; finishing under 4000 ms shows the waiter took it
		// rather than running out its 5000 ms.
		assertSame(first, pool.getConnection(5000));
		assertTrue(System.currentTimeMillis() - start < 4000);

		// 建立连接失败时为null
		assertNull(new DBConnectionPool("bad", "jdbc:nothing:x", "", "", 1).getConnection(100));
		first.close();
		second.close();
	}
}
