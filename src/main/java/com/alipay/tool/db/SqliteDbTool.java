/*
 * Keeps a local SQLite file holding one table of sample payloads, one row per sample, each tagged
 * with a service name, a direction, a display name and a description. initDb seeds the table only
 * when the database file is missing, so later runs reuse whatever rows and edits are already
 * there. Callers then read a row by its numeric id or replace that row's biz_content. Every method
 * opens its own SqliteDB on the path held in db and closes it before returning, so no connection
 * is shared between calls. main rebuilds the table from scratch and prints the service of every
 * row.
 */
package com.alipay.tool.db;

import com.java.util.sqlite.SqliteDB;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqliteDbTool {

	/**
	 * Relative path, so the file is looked up in the process's working directory; because the
	 * field is public, static and not final, reassigning it before any call moves every method to
	 * another file.
	 */
	public static String db = "data.db";// data database name.
	
	public static void initDb() { 
		// Only the file's presence is tested: if the file exists but the table is absent or empty,
		// nothing is created or inserted here.
		File file = new File(db);
		// check file exists,if not, create the database and table.
		if(!file.exists()){
			// Seeding runs only on this first-run path, which keeps a restart from appending a
			// second copy of every sample row.
			initFuwuchuangInterface();
		}
	}
	
	/**
	 * Creates the table when it is absent and then appends the whole sample set without checking
	 * for existing rows, so a second call on a populated table adds every sample again under new
	 * ids. On a freshly created table the 46 inserts receive ids 1 through 46 in the order they
	 * appear below, which is what the id-based read and update methods depend on.
	 */
	public static void initFuwuchuangInterface() { 
		// Opens a connection that stays in use for the create statement and all inserts, and is
		// closed only after the last insert.
		SqliteDB sdb = new SqliteDB(db);
		// check table already created.
		if(!sdb.isTableExists("fuwuchuang")){//fuwuchuang是服务窗的简写拼音
			// Under SQLite's affinity rules a declared type of string falls to numeric affinity,
			// while biz_content has no declared type and keeps each value as given. desc is also
			// an SQL keyword, and it is accepted here as a column name.
			sdb.update("create table fuwuchuang (id integer PRIMARY KEY autoincrement, service string, type string, name string, desc string , biz_content)");
		}
		// alipay.mobile.public.message.single.send
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.single.send', '发给支付宝' , '单发模板消息' , '单发模板消息' , '{\"toUserId\":\"m7DZN0VfcHYP6IRA1sP1gBuSX3JjLZtwilbxOzPGDUrbq9FV8CBamV+6ZPDwOg7401\",\"template\":{\"templateId\":\"cbb9fdded2b74fe4bb082de3ed1e1eb2\",\"context\":{\"headColor\":\"#85be53\",\"url\":\"http://m.baidu.com\",\"actionName\":\"查看详情\",\"keyword1\":{\"color\":\"#000000\",\"value\":\"2014-09-24\"},\"keyword2\":{\"color\":\"#85be53\",\"value\":\"HU7142\"}}}}')");
		
		// alipay.mobile.public.message.total.send
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.total.send', '发给支付宝' , '群发文本消息' , '群发消息' , '{\"msgType\":\"text\",\"text\":{\"content\":\"你好\"}}')");
		// Same service as the previous row: one service name can own several sample rows, told
		// apart only by name and biz_content, so the service column is not unique. This row
		// carries a single article, and the next carries two.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.total.send', '发给支付宝' , '群发图文消息' , '群发消息' , '{\"msgType\":\"image-text\",\"createTime\":1406634435601,\"articles\":[{\"actionName\":\"立即查看\",\"desc\":\"图文内容\",\"imageUrl\":\"http://example.com/abc.jpg\",\"title\":\"标题\",\"url\":\"https://www.example.com/a.php\"}]}')");
		// Each sample sits inside a single-quoted SQL literal; the Java escapes only produce
		// double quotes, which need no escaping there, but any apostrophe added to a sample would
		// have to be doubled, as the update method does.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.total.send', '发给支付宝' , '群发多图文消息' , '群发消息' , '{\"msgType\":\"image-text\",\"createTime\":1406634435601,\"articles\":[{\"actionName\":\"立即查看\",\"desc\":\"图文内容\",\"imageUrl\":\"http://example.com/abc.jpg\",\"title\":\"标题\",\"url\":\"https://www.example.com/a.php\"},{\"actionName\":\"查看余额\",\"desc\":\"图文内容\",\"imageUrl\":\"http://example.com/efg.jpg\",\"title\":\"标题2\",\"url\":\"https://www.example.com/b.php\"}]}')");
		
		// alipay.mobile.public.message.custom.send
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.custom.send', '发给支付宝' , '单发文本消息' , '异步单发消息(客服接口)' , '{\"toUserId\":\"m7DZN0VfcHYP6IRA1sP1gBuSX3JjLZtwilbxOzPGDUrbq9FV8CBamV+6ZPDwOg7401\",\"msgType\":\"text\",\"createTime\":1406634435601,\"text\":{\"content\":\"你好\"}}')");
		// Unlike the mass-send samples above, every row for this service carries a toUserId naming
		// a single recipient alongside msgType.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.custom.send', '发给支付宝' , '单发图文消息' , '异步单发消息(客服接口)' , '{\"toUserId\":\"R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01\",\"msgType\":\"image-text\",\"createTime\":1406634435601,\"articles\":[{\"actionName\":\"立即查看\",\"desc\":\"图文内容\",\"imageUrl\":\"http://example.com/abc.jpg\",\"title\":\"标题\",\"url\":\"https://www.example.com/a.php\"}]}')");
		// Differs from the previous row only by a second entry in the articles array.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.custom.send', '发给支付宝' , '单发多图文消息' , '异步单发消息(客服接口)' , '{\"toUserId\":\"R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01\",\"msgType\":\"image-text\",\"createTime\":1406634435601,\"articles\":[{\"actionName\":\"立即查看\",\"desc\":\"图文内容\",\"imageUrl\":\"http://example.com/abc.jpg\",\"title\":\"标题\",\"url\":\"https://www.example.com/a.php\"},{\"actionName\":\"查看余额\",\"desc\":\"图文内容\",\"imageUrl\":\"http://example.com/efg.jpg\",\"title\":\"标题2\",\"url\":\"https://www.example.com/b.php\"}]}')");
		
		// Layout sample with msgType image-htable: tableRows holds two rows, each with two
		// rowItems, and each item pairs a link action with an image and a title.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.custom.send', '发给支付宝' , '单发商品展示消息' , '异步单发消息(客服接口)' , '{\"toUserId\":\"N-TFftXz+RzJJPZvXx7jZY97w0QKRHRl-OmymTOxsGHnKDWiwQekMHiEi06tEbjg01\",\"msgType\":\"image-htable\",\"tableRows\":[{\"rowItems\":[{\"actionParam\":\"http://example.com\",\"actionType\":\"link\",\"image\":\"https://i.alipayobjects.com/i/ecmng/jpg/201501/4IhdlXyYTt.jpg\",\"title\":\"图片描述图片描述图片片描述图片\"},{\"actionParam\":\"http://example.com\",\"actionType\":\"link\",\"image\":\"https://i.alipayobjects.com/i/ecmng/jpg/201501/4IhdlXyYTt.jpg\",\"title\":\"图片描述图片描述图片\"}]},{\"rowItems\":[{\"actionParam\":\"http://example.com\",\"actionType\":\"link\",\"image\":\"https://i.alipayobjects.com/i/ecmng/jpg/201501/4IhdlXyYTt.jpg\",\"title\":\"图片描述图片描述图片\"},{\"actionParam\":\"http://example.com\",\"actionType\":\"link\",\"image\":\"https://i.alipayobjects.com/i/ecmng/jpg/201501/4IhdlXyYTt.jpg\",\"title\":\"图片描述图片描述图片\"}]}]}')");
		
		// alipay.mobile.public.message.push
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.push', '发给支付宝' , 'PUSH消息(已废弃)' , '给支付宝用户发消息' , '')");
		
		// alipay.mobile.public.follow.list
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.follow.list', '发给支付宝' , '获取关注者列表' , '获取关注者列表' , '{\"nextUserId\":\"aYMvrMC8+qdi3Mj1lqxRZJPUsrychFTewHXFVXq5ySDxWgIluiZN3K2r70Eebm4r01\"}')");
		
		// alipay.mobile.public.gis.get
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.gis.get', '发给支付宝' , '获取地理位置' , '获取用户地理位置' , '{\"userId\":\"\"}')");
		
		// alipay.mobile.public.menu.get
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.menu.get', '发给支付宝' , '菜单查询' , '菜单查询' , '{}')");
		
		// alipay.mobile.public.menu.update
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.menu.update', '发给支付宝' , '菜单更新' , '菜单更新' , '')");
		
		// alipay.mobile.public.menu.add
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.menu.add', '发给支付宝' , '菜单创建' , '菜单创建' , '')");
		
		// alipay.mobile.public.qrcode.create
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.qrcode.create', '发给支付宝' , '带参二维码' , '带参推广二维码' , '{\"codeInfo\":{\"scene\":{\"sceneId\":\"1234\"}},\"codeType\":\"TEMP\",\"expireSecond\":\"1800\",\"showLogo\":\"N\"}')");
		
		// alipay.mobile.public.shortlink.create
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.shortlink.create', '发给支付宝' , '带参短链接' , '带参推广短链接' , '{\"sceneId\":\"store_pay_01\",\"remark\":\"门店1支付推广\"}')");
		
		// alipay.mobile.public.account.query
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.account.query', '发给支付宝' , '查询会员号' , '查询绑定商户会员号' , '{\"userId\":\"\"}')");
		
		// alipay.mobile.public.account.add
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.account.add', '发给支付宝' , '添加会员号' , '添加绑定商户会员号' , '{\"displayName\":\"\",\"appId\":\"\",\"realName\":\"\",\"bindAccountNo\":\"\",\"fromUserId\":\"\"}')");
		
		// alipay.mobile.public.account.delete
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.account.delete', '发给支付宝' , '解绑会员号' , '解除绑定商户会员号' , '{\"agreementId\":\"\",\"displayName\":\"\",\"appId\":\"\",\"realName\":\"\",\"bindAccountNo\":\"\",\"fromUserId\":\"\"}')");
		
		// alipay.mobile.public.label.add
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.add', '发给支付宝' , '创建标签' , '创建标签接口' , '{\"name\":\"测试标签01\"}')");
		
		// alipay.mobile.public.label.query
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.query', '发给支付宝' , '查询标签' , '查询标签接口' , '{}')");
		
		// alipay.mobile.public.label.update
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.update', '发给支付宝' , '修改标签' , '修改标签接口' , '{\"id\":\"100513\",\"name\":\"修改后的标签01\"}')");
		
		// alipay.mobile.public.label.delete
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.delete', '发给支付宝' , '删除标签' , '删除标签接口' , '{\"id\":\"100513\"}')");
		
		// alipay.mobile.public.label.user.add
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.user.add', '发给支付宝' , '用户增加标签' , '用户增加标签接口' , '{\"userId\":\"N-TFftXz+RzJJPZvXx7jZY97w0QKRHRl-OmymTOxsGHnKDWiwQekMHiEi06tEbjg01\",\"labelId\":\"100511\"}')");
		
		// alipay.mobile.public.label.user.query
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.user.query', '发给支付宝' , '查询用户标签' , '查询用户标签接口' , '{\"userId\":\"N-TFftXz+RzJJPZvXx7jZY97w0QKRHRl-OmymTOxsGHnKDWiwQekMHiEi06tEbjg01\"}')");
		
		// alipay.mobile.public.label.user.delete
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.label.user.delete', '发给支付宝' , '删除用户标签' , '删除用户标签接口' , '{\"userId\":\"N-TFftXz+RzJJPZvXx7jZY97w0QKRHRl-OmymTOxsGHnKDWiwQekMHiEi06tEbjg01\",\"labelId\":\"100511\"}')");
		
		// alipay.siteprobe.shop.info.add
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.shop.info.add', '发给支付宝' , '新建店铺' , '新建店铺接口' , '{\"third_party_shop_id\":\"12345677\",\"third_party_shop_name\":\"诚一良品\",\"shop_notice\":\"公告\",\"adv_type\":\"h5\",\"h5_url\":\"http://www.taobao.com\"}')");
		
		// alipay.siteprobe.shop.info.delete
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.shop.info.delete', '发给支付宝' , '删除店铺' , '删除店铺接口' , '{\"shop_id\":\"12345678\"}')");
		
		// alipay.siteprobe.shop.info.update
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.shop.info.update', '发给支付宝' , '修改店铺' , '修改店铺接口' , '{\"shop_id\":\"12345678\",\"shop_notice\":\"公告\",\"adv_type\":\"h5\",\"h5_url\":\"http://www.taobao.com\"}')");
		
		// alipay.siteprobe.shop.info.get
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.shop.info.get', '发给支付宝' , '查询店铺' , '查询店铺接口' , '{\"shop_id\":\"12345678\"}')");
		
		// alipay.siteprobe.device.info.add
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.device.info.add', '发给支付宝' , '增加设备' , '增加设备接口' , '{\"ssid\":\"ExampleSsid\",\"bssid\":\"12:13:42:5c:7b:3a\",\"password\":\"1123123\",\"auth_type\":\"7\",\"auth_id\":\"\",\"shop_id\":\"122344555\",\"status\":\"1\",\"longitude\":\"120.386925\",\"latitude\":\"36.268544\"}')");
		
		// alipay.siteprobe.device.info.delete
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.device.info.delete', '发给支付宝' , '删除设备' , '删除设备接口' , '{\"device_id\":\"12345678\"}')");
		
		// alipay.siteprobe.device.info.update
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.device.info.update', '发给支付宝' , '修改设备' , '修改设备接口' , '{\"device_id\":\"12312312\",\"ssid\":\"ExampleSsid\",\"bssid\":\"12:13:42:5c:7b:3a\",\"password\":\"1123123\",\"auth_type\":\"7\",\"auth_id\":\"\",\"shop_id\":\"122344555\",\"status\":\"1\",\"longitude\":\"120.386925\",\"latitude\":\"36.268544\"}')");
		
		// alipay.siteprobe.device.info.get
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.device.info.get', '发给支付宝' , '查询设备' , '查询设备接口' , '{\"device_id\":\"12345678\"}')");
		
		// alipay.siteprobe.device.info.search
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.siteprobe.device.info.search', '发给支付宝' , '批量查询设备' , '批量查询设备接口' , '{\"shop_id\":\"12345678\",\"offset\":1,\"limit\":200}')");
		
		// alipay.service.check
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.service.check', '发给商户' , '网关验证' , '开发者接入验证消息' , '<?xml version=\"1.0\" encoding=\"gbk\"?><XML><AppId><![CDATA[YOUR_APP_ID]]></AppId><FromUserId></FromUserId><CreateTime><![CDATA[1406083506817]]></CreateTime><MsgType><![CDATA[event]]></MsgType><EventType><![CDATA[verifygw]]></EventType><ActionParam></ActionParam><AgreementId></AgreementId><AccountNo></AccountNo></XML>')");
		
		// alipay.mobile.public.message.notify
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.notify', '发给商户' , '关注事件' , '关注与取消关注事件' , '<XML><AppId><![CDATA[YOUR_APP_ID]]></AppId><FromUserId><![CDATA[R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01]]></FromUserId><CreateTime><![CDATA[1405943673657]]></CreateTime><MsgType><![CDATA[event]]></MsgType><EventType><![CDATA[follow]]></EventType><ActionParam><![CDATA[{\"scene\":{\"sceneId\":\"1234\"}}]]></ActionParam><AgreementId><![CDATA[]]></AgreementId><AccountNo><![CDATA[]]></AccountNo><UserInfo><![CDATA[{\"logon_id\":\"130****0000\",\"user_name\":\"*user001\"}]]></UserInfo></XML>')");
		// The notification samples from here on are XML rather than JSON, and their type value
		// marks them as sent to the merchant rather than to the platform; rows sharing this
		// service differ by EventType, here enter instead of follow.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.notify', '发给商户' , '进入事件' , '进入事件' , '<XML><AppId><![CDATA[YOUR_APP_ID]]></AppId><FromUserId><![CDATA[R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01]]></FromUserId><CreateTime><![CDATA[1405943673657]]></CreateTime><MsgType><![CDATA[event]]></MsgType><EventType><![CDATA[enter]]></EventType><ActionParam><![CDATA[{\"scene\":{\"sceneId\":\"1234\"}}]]></ActionParam><AgreementId><![CDATA[]]></AgreementId><AccountNo><![CDATA[]]></AccountNo><UserInfo><![CDATA[{\"logon_id\":\"130****0000\",\"user_name\":\"*user001\"}]]></UserInfo></XML>')");
		// Click event: ActionParam holds a plain menu key instead of the JSON scene object carried
		// by the follow and enter samples.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.notify', '发给商户' , '菜单点击' , '菜单点击事件' , '<XML><AppId><![CDATA[YOUR_APP_ID]]></AppId><FromUserId><![CDATA[R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01]]></FromUserId><CreateTime><![CDATA[1405943673657]]></CreateTime><MsgType><![CDATA[event]]></MsgType><EventType><![CDATA[click]]></EventType><ActionParam><![CDATA[test_menu_key]]></ActionParam><AgreementId><![CDATA[]]></AgreementId><AccountNo><![CDATA[]]></AccountNo><UserInfo><![CDATA[{\"logon_id\":\"130****0000\",\"user_name\":\"*user001\"}]]></UserInfo></XML>')");
		// Message samples replace the event fields with MsgType text plus a Text body and add a
		// MsgId, so code reading these rows cannot expect one fixed XML layout.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.notify', '发给商户' , '文本消息' , '文本消息' , '<XML><Text><Content><![CDATA[Hello]]></Content></Text><AppId><![CDATA[YOUR_APP_ID]]></AppId><MsgType><![CDATA[text]]></MsgType><CreateTime><![CDATA[1406104130464]]></CreateTime><FromUserId><![CDATA[R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01]]></FromUserId><MsgId><![CDATA[140723160000000004]]></MsgId><UserInfo><![CDATA[{\"logon_id\":\"130****0000\",\"user_name\":\"*user001\"}]]></UserInfo></XML>')");
		// Same layout as the text sample, with an Image element that carries a media reference and
		// a format in place of Text.
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.mobile.public.message.notify', '发给商户' , '图片消息' , '图片消息' , '<XML><Image><MediaId><![CDATA[L21pZnMvVDF4ZlFBWGpGWFhYYUNucHJYP3Q9YW13ZiZ4c2lnPTFiNTNkODhjZmQ5MDkxNWRjOWJlMmZlMjc1NTBjYzk1452]]></MediaId><Format><![CDATA[jpg]]></Format></Image><AppId><![CDATA[YOUR_APP_ID]]></AppId><MsgType><![CDATA[image]]></MsgType><CreateTime><![CDATA[1406104130464]]></CreateTime><FromUserId><![CDATA[R8qtKrh1dS49uWaLZUbPr0re8hjWnYClscK-vjUi4qOHCIhO5aJXi4frP7yHEJoJ01]]></FromUserId><MsgId><![CDATA[140723160000000004]]></MsgId><UserInfo><![CDATA[{\"logon_id\":\"130****0000\",\"user_name\":\"*user001\"}]]></UserInfo></XML>')");
	
		// alipay.trade.pay
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.trade.pay', '发给支付宝' , '当面付-下单支付' , '' , '{\"out_trade_no\":\"201503022001332\",\"scene\":\"bar_code\",\"auth_code\":\"201504210011000143\",\"seller_id\":\"20881021465384190\",\"total_amount\":\"88.88\",\"discountable_amount\":\"8.88\",\"undiscountable_amount\":\"80\",\"subject\":\"aa\",\"body\":\"abc\",\"goods_detail\":[{\"goods_id\":\"apple-01\",\"goods_name\":\"ipad\",\"goods_category\":\"7788230\",\"price\":\"88.00\",\"quantity\":\"1\"}],\"operator_id\":\"op001\",\"store_id\":\"pudong001\",\"terminal_id\":\"t_001\",\"time_expire\":\"2015-01-0111:01:01\"}')");
	
		// alipay.trade.query
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.trade.query', '发给支付宝' , '当面付-查询订单' , '' , '{\"out_trade_no\":\"201503022001\",\"trade_no\":\"2014112611001004680073956707\"}')");
		
		// alipay.trade.cancel
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.trade.cancel', '发给支付宝' , '当面付-撤销订单' , '' , '{\"out_trade_no\":\"201503022001\"}')");
		
		// alipay.trade.refund
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.trade.refund', '发给支付宝' , '当面付-订单退款' , '' , '{\"trade_no\":\"2014112611001004680073956707\",\"refund_amount\":\"10.00\",\"out_request_no\":\"tk000001\",\"refund_reason\":\"reason\",\"store_id\":\"store001\",\"terminal_id\":\"terminal001\"}')");

		// alipay.trade.precreate
		sdb.update("insert into fuwuchuang (service,type,name,desc,biz_content) values( 'alipay.trade.precreate', '发给支付宝' , '当面付-预下单生成二维码' , '' , '{\"out_trade_no\":\"201503022001332\",\"seller_id\":\"20881021465384190\",\"total_amount\":\"88.88\",\"discountable_amount\":\"8.88\",\"undiscountable_amount\":\"80\",\"subject\":\"aa\",\"body\":\"abc\",\"goods_detail\":[{\"goods_id\":\"apple-01\",\"goods_name\":\"ipad\",\"goods_category\":\"7788230\",\"price\":\"88.00\",\"quantity\":\"1\"}],\"operator_id\":\"op001\",\"store_id\":\"pudong001\",\"terminal_id\":\"t_001\",\"extend_params\":\"\",\"time_expire\":\"2015-01-0111:01:01\"}')");
		// Closed only after the final insert, because every statement above goes through this one
		// connection.
		sdb.close();
	}

	/**
	 * Replaces biz_content on the row whose id matches and returns whatever SqliteDB.update
	 * reports. String.valueOf turns a null argument into the four-letter text null, so passing
	 * null stores that word rather than an SQL NULL. Each single quote is doubled, so an input
	 * such as it's is written as it''s and read back as it's. Because id is an int, only a number
	 * can be appended after where id=. An id with no matching row changes nothing.
	 */
	public static int updateFuwuchuangBizContent(int id,String biz_content) {
		// Each call opens a fresh connection on the current db path, so a change to db between
		// calls takes effect on the next call.
		SqliteDB sdb = new SqliteDB(db);
		// escape single quotes so the content stays inside the SQL string literal
		int rs =sdb.update("update fuwuchuang set biz_content='"+String.valueOf(biz_content).replace("'", "''")+"' where id="+id);
		// Closed before returning, so no connection outlives the call.
		sdb.close();
		// The value returned is exactly what sdb.update produced for this statement.
		return rs;
	}

	/**
	 * Looks up one row by its integer primary key and hands back the ResultSet that sdb.query
	 * produced, leaving the caller to advance it and read columns. Because id is the primary key,
	 * at most one row can match; an unknown id yields a result with no rows.
	 */
	public static ResultSet getRowByid(int id) {
		SqliteDB sdb = new SqliteDB(db);
		// Concatenating an int keeps the query text to digits after where id=, including a leading
		// minus sign for negative ids.
		ResultSet rs =sdb.query("select * from fuwuchuang where id="+id);
		// The connection is closed here, before the caller reads anything from the returned
		// ResultSet.
		sdb.close();
		return rs;
	}
	
	/**
	 * Rebuild-and-list routine: it drops the table, reseeds it through the same method that initDb
	 * uses, and prints one service name per stored row. SQLException can come from stepping the
	 * result or reading its columns.
	 */
	public static void main(String[] args) throws SQLException{
		// This connection serves the drop and the final listing; the seeding step opens and closes
		// its own connection on the same file.
		SqliteDB sdb = new SqliteDB(db);
		// The drop must come before seeding, so that the create-if-missing branch runs and the
		// sample rows are not appended on top of existing ones.
		sdb.update("drop table if exists fuwuchuang");
		// After the drop the table is new, so the rows get ids 1 through 46 in insertion order.
		initFuwuchuangInterface();
		// Selects every column of every row with no order by clause, so the listing follows
		// whatever row order SQLite returns.
		ResultSet rs =sdb.query("select * from fuwuchuang");
		// next moves the cursor forward until no rows remain; with the fresh seed it prints 46
		// lines.
		while (rs.next()) {
			// Services that own several samples, such as the notify service with five, print once
			// per row, so names repeat in the output.
			System.out.println(rs.getString("service"));
		}
		// Closes the connection that ran the drop and the listing, after the loop has read every
		// row.
		sdb.close();
		
	}
	
}
