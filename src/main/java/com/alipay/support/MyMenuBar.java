/*
 * Builds the main window's menu bar: a File menu with an exit item, and a Help menu with two
 * message items created by MenuUtil. show should be called once after construction; each call
 * creates a new bar and sets it on the shell.
 */
package com.alipay.support;

import com.util.swt.menu.MenuUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MyMenuBar {
	private Shell shell;

	/**
	 * MyMenuBar
	 */
	public MyMenuBar(Shell shell) {
		this.shell = shell;
	}

	/**
	 * 添加MenuBar菜单组件
	 */
	public void show() {
		Menu menu = new Menu(shell, SWT.BAR);
		// An SWT.BAR menu only appears once it is set as the shell's menu bar.
		shell.setMenuBar(menu);

		MenuItem file = new MenuItem(menu, SWT.CASCADE);
		file.setText("&文件");
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		file.setMenu(fileMenu);
		MenuItem exitItem = new MenuItem(fileMenu, SWT.PUSH);
		exitItem.setText("&退出\tCtrl+E");
		// The accelerator is what binds Ctrl+E; the tab-separated text only displays the shortcut.
		exitItem.setAccelerator(SWT.CTRL | 'E');
		exitItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Ends the JVM directly, so shell close listeners do not run.
				System.exit(0);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		MenuItem help = new MenuItem(menu, SWT.CASCADE);
		help.setText("&帮助");
		Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
		help.setMenu(helpMenu);
		MenuUtil.mkAboutMenuItem(shell, helpMenu, "关于", "咨询请联系 张三(tool.support@mail.example)");
		// Only this second item is kept, so that Ctrl+H can be bound to it.
		MenuItem helpItem = MenuUtil.mkAboutMenuItem(shell, helpMenu, "使用帮助\tCtrl+H",
				"这是帮助");
		helpItem.setAccelerator(SWT.CTRL | 'H');
	}

}
