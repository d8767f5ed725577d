/*
 * Starts the program through RSAWindow.main twice. The installed SecurityManager allows every
 * action except exit, so main's System.exit becomes a SecurityException that start catches and
 * checks. start schedules a timer on the default Display that polls every 100 ms until
 * RSAWindow.shell exists and has a Close listener. It then runs the check and closes the window,
 * which ends main. The first run checks menus and tabs and fills two fields; the second checks
 * that those values come back.
 */
package com.alipay.support;

import static com.alipay.support.SwtTestUtil.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program through RSAWindow.main as its users do, twice: the window, its menu and tabs,
 * and the fields that closing saves and the next start restores. System.exit is refused so that
 * the test JVM lives on.
 */
public class RSAWindowTest {

	@SuppressWarnings("removal")
	@BeforeClass
	public static void refuseExit() {
		// The empty checkPermission allows everything else; checkExit turns an exit into an
		// exception carrying its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	@SuppressWarnings("removal")
	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	/** Runs main until the action, run from its event loop once the window is up, closes the window. */
	private static void start(final Runnable action) {
		// Clearing the static field keeps the poll from acting on the previous run's disposed
		// shell.
		RSAWindow.shell = null;
		// The timer is queued before main runs, and main's event loop later dispatches it on the
		// UI thread.
		Display.getDefault().timerExec(100, new Runnable() {
			public void run() {
				// main listens for the close last, just before its event loop
				if (RSAWindow.shell == null || RSAWindow.shell.getListeners(SWT.Close).length == 0) {
					Display.getDefault().timerExec(100, this);
					return;
				}
				try {
					action.run();
				} finally {
					// Closing in finally ends main even when a check fails.
					RSAWindow.shell.close();
				}
			}
		});
		try {
			RSAWindow.main(new String[0]);
		} catch (SecurityException e) {
			// Only a clean exit with status 0 passes; any other status fails here.
			assertEquals("exit 0", e.getMessage());
		}
	}

	private static List<String> texts(Menu menu) {
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			// Example: an accelerator of SWT.CTRL plus 'E' loses its CTRL bit and is appended as
			// "@E".
			texts.add(item.getText() + (item.getAccelerator() == 0 ? "" : "@" + (char) (item.getAccelerator() & ~SWT.CTRL)));
			// Submenu items follow their header, depth first, which sets the order in the expected
			// list.
			if (item.getMenu() != null) {
				texts.addAll(texts(item.getMenu()));
			}
		}
		return texts;
	}

	@Test
	public void startShowsTheWindowAndTheNextStartRestoresTheFirstAndFourthTabs() {
		// Deleting the saved fields keeps the first start from restoring values from earlier runs.
		new File("prop/sign.prop").delete();
		new File("prop/urlsign.prop").delete();
		start(new Runnable() {
			public void run() {
				assertNotNull(RSAWindow.shell.getImage());
				assertEquals("[&文件, &退出\tCtrl+E@E, &帮助, &关于, &使用帮助\tCtrl+H@H]",
						texts(RSAWindow.shell.getMenuBar()).toString());
				List<String> tabs = new ArrayList<String>();
				for (TabItem tab : RSAWindow.tabFolder.getItems()) {
					tabs.add(tab.getText().trim());
				}
				assertEquals("[加密解密, RSA密钥文件, DSA/RSA密钥, URL签名请求, 服务窗, 当面付, 字符处理]", tabs.toString());
				try {
					((Text) field(RSAWindow.rsaComposite, "text_input")).setText("a=1&b=2");
					((Text) field(RSAWindow.urlSignComposite, "text_url")).setText("http://127.0.0.1/gateway.do?");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		// The first start must have created the database and the log file.
		assertTrue(new File("data.db").exists());
		assertTrue(new File("log/log.log").exists());
		start(new Runnable() {
			public void run() {
				try {
					assertEquals("a=1&b=2", ((Text) field(RSAWindow.rsaComposite, "text_input")).getText());
					assertEquals("http://127.0.0.1/gateway.do?", ((Text) field(RSAWindow.urlSignComposite, "text_url")).getText());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
	}
}
