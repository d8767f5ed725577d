package com.util.swt.menu;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MenuUtil {
	
	/**
	 * 主菜单栏创建
	 * 
	 * @param shell			窗口对象
	 * @return	窗口对象的菜单
	 */
	public static Menu mkMenuBar(Shell shell) {
		
		// The bar becomes the shell's menu bar and replaces any earlier one.
		Menu menuBar = new Menu(shell,SWT.BAR);
		shell.setMenuBar(menuBar);
		return menuBar;
	}
	
	/**
	 * 菜单项创建
	 * 
	 * @param menuBar			像关于 事件 任务
	 * @param menuItemName		显示在要加项的前面
	 * @return
	 */
	public static MenuItem mkMenuItem(Menu menuBar, String menuItemName) {
		
		// CASCADE lets a drop-down be attached through mkPullDownMenu.
		MenuItem menuItem = new MenuItem(menuBar,SWT.CASCADE);
		menuItem.setText(menuItemName);
		return menuItem;
	}
	
	/**
	 * 下拉式菜单创建
	 * 
	 * @param shell			窗口对象
	 * @param menuItem		创建好的主菜单条目
	 */
	public static Menu mkPullDownMenu(Shell shell, MenuItem menuItem) {
		
		// The drop-down belongs to the shell and opens from the given cascade item.
		Menu pullMenu = new Menu(shell,SWT.DROP_DOWN);
		menuItem.setMenu(pullMenu);
		return pullMenu;
	}
	
	/**
	 * 关于菜单
	 * 
	 * @param parentShell	窗口对象
	 * @param parentMenu	所属菜单
	 * @param title			菜单项标题
	 * @param info			关于信息
	 */
	public static MenuItem mkAboutMenuItem(final Shell parentShell, Menu parentMenu, final String title, final String info) {
		
		MenuItem aboutItem = new MenuItem(parentMenu,SWT.PUSH);
		// The "&" prefix makes the title's first character the mnemonic, so "Help" opens with
		// Alt+H.
		aboutItem.setText("&"+title);
		aboutItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				MessageDialog.openInformation(parentShell, title, info);
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		return aboutItem;
	}
}
