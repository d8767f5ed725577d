/*
 * Tests MenuUtil's builders on one shell: a menu bar set on the shell, a cascade item with a
 * pull-down menu attached, and an about item. Selecting the about item opens a dialog.
 * whenShellOpens reads its title and message and closes it, so notifyListeners returns and the
 * values can be checked.
 */
package com.util.swt.menu;

import static com.alipay.support.SwtTestUtil.field;
import static com.alipay.support.SwtTestUtil.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class MenuUtilTest {

	@Test
	public void menuBarWithPullDownAndAboutItemShowingItsInformation() {
		Shell shell = new Shell(Display.getDefault());
		Menu bar = MenuUtil.mkMenuBar(shell);
		assertSame(bar, shell.getMenuBar());
		MenuItem help = MenuUtil.mkMenuItem(bar, "帮助");
		Menu pullDown = MenuUtil.mkPullDownMenu(shell, help);
		assertSame(pullDown, help.getMenu());
		MenuItem about = MenuUtil.mkAboutMenuItem(shell, pullDown, "关于", "版本信息");
		// The about label gets a leading '&', the SWT mnemonic marker.
		assertEquals("&关于", about.getText());

		final String[] shown = new String[2];
		whenShellOpens(dialog -> {
			try {
				shown[0] = dialog.getText();
				shown[1] = field(dialog.getData(), "message");
			} catch (Exception e) {
				// Rethrown as an error so a failed reflective read fails the test, while finally
				// still closes the dialog so the test does not hang.
				throw new AssertionError(e);
			} finally {
				dialog.close();
			}
		});
		about.notifyListeners(SWT.Selection, new Event());
		assertEquals("关于", shown[0]);
		assertEquals("版本信息", shown[1]);
		shell.dispose();
	}
}
