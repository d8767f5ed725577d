/*
 * Tests SqliteDB on a database file in a temporary folder. It checks table existence before and
 * after create, the counts that update returns for insert and update, and that result sets from
 * query can still be read after close. Both queries run before close, so their rows must already
 * be held in the results.
 */
package com.java.util.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqliteDBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resultStaysReadableAfterClose() throws Exception {
		SqliteDB sdb = new SqliteDB(new File(tmp.getRoot(), "data.db").getPath());
		assertFalse(sdb.isTableExists("fuwuchuang"));
		// The last column has no declared type, which SQLite allows.
		sdb.update("create table fuwuchuang (id integer PRIMARY KEY autoincrement, service string, desc string, biz_content)");
		assertTrue(sdb.isTableExists("fuwuchuang"));
		assertEquals(1, sdb.update("insert into fuwuchuang (service,desc,biz_content) values ('a.b', '说明', '{\"k\":1}')"));
		assertEquals(1, sdb.update("insert into fuwuchuang (service,desc,biz_content) values ('c.d', '', '')"));
		// update returns the number of affected rows, here both inserted rows.
		assertEquals(2, sdb.update("update fuwuchuang set desc='x'"));

		ResultSet count = sdb.query("select count(*) from fuwuchuang");
		ResultSet rs = sdb.query("select * from fuwuchuang where id=1");
		sdb.close();
		assertTrue(count.next());
		// The aggregate column's label is its expression text.
		assertEquals(2, count.getInt("count(*)"));
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("id"));
		assertEquals("a.b", rs.getString("service"));
		assertEquals("{\"k\":1}", rs.getString("biz_content"));
		assertFalse(rs.next());
	}
}
