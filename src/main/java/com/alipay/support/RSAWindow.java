/*
 * Application entry point. main sets up logging and the SQLite store, then creates the shell. It
 * adds the icon, menu bar and seven tool tabs, and runs the SWT event loop until the window is
 * disposed. The shell and two of the tab composites sit in static fields. The static shell must
 * exist before showLogo and createComposite run, since both use it. The close listener also uses
 * the static rsaComposite and urlSignComposite to save their state before the window goes away.
 */
package com.alipay.support;

import com.alipay.f2fpay.TableComposite;
import com.alipay.tool.db.SqliteDbTool;
import com.java.util.log.Log4jProperties;
import com.java.util.stream.StreamUtils;
import com.java.util.system.SystemInfo;
import com.util.swt.menu.MyTabFolder;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

/**
 * 加密解密验签工具 - 主窗口
 */
public class RSAWindow {
	/**
	 * Assigned by main and createComposite, and null before them.
	 */
	public static Shell shell;
	public static RSAComposite rsaComposite;
	public static MyTabFolder mTabFolder;
	public static TabFolder tabFolder;
	public static UrlSignComposite urlSignComposite;
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		// Logging and the database are set up before any UI is built.
		new Log4jProperties("debug", true, true, "log").initProperties();
		SqliteDbTool.initDb();
		
		Display display = Display.getDefault();
		shell = new Shell(display);
		shell.setText("支付宝 加密解密 验签工具 V5.4.5  —— support by tool.support@mail.example");
		// Both calls read the static shell, so they must follow its creation.
		showLogo();
		createComposite();
		shell.setSize(800, 680);
		shell.open();
		shell.layout();
		// Runs when the user closes the window: it saves the state of the encrypt/decrypt and
		// URL-signing tabs first. The event's doit is left untouched, so the close proceeds.
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				rsaComposite.saveProperties();
				urlSignComposite.saveText();
				super.shellClosed(e);
			}
		});
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		// Exits the process once the loop ends.
		System.exit(0);
	}
	
	/**
	 * 设置窗口图标，XP/2003系统不设置
	 */
	public static void showLogo() {
		// A relative path, resolved against the working directory.
		String logoFile = "alipay_logo.ico";
		// The bundled icon is copied out only when no file exists yet. If the copy fails, the
		// stack trace is printed and the later exists check skips the icon.
		if (!new File(logoFile).exists()) {
			try {
				StreamUtils.inputStream2File(RSAWindow.class.getResourceAsStream("/img/alipay_logo.ico"), logoFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String os = SystemInfo.getInstance().getOs_name().toUpperCase();
		// The OS name is upper-cased before the substring test. On a match the method returns
		// before setting an icon, though the file may already have been extracted.
		if (os.contains("XP") || os.contains("2003")) { // 如果是XP或2003系统
			return;
		}
		if (new File(logoFile).exists()) {
			Image image = new Image(Display.getCurrent(), logoFile);
			shell.setImage(image);
		}
	}
	
	/**
	 * 创建主窗口
	 */
	public static void createComposite() {
		// FillLayout makes the tab folder fill the whole shell.
		shell.setLayout(new FillLayout());
		// 添加MenuBar
		MyMenuBar menuBar = new MyMenuBar(shell);
		menuBar.show();
		
		// 添加TabFolder
		mTabFolder = new MyTabFolder(shell);
		// The raw TabFolder is the parent for every tab composite; addControl then attaches each
		// one under its title.
		tabFolder = mTabFolder.getTabFolder();
		
		// 添加加密解密TabItem组件
		rsaComposite = new RSAComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" 加密解密 ", rsaComposite);
		
		// 添加RSA密钥文件组件
		SslComposite sslComposite = new SslComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" RSA密钥文件 ", sslComposite);
		
		//     DSA/RSA 密钥
		RsaDsaComposite rsaDsaComposite = new RsaDsaComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" DSA/RSA密钥 ", rsaDsaComposite);
		
		// Kept in a static field because the close listener saves its text.
		urlSignComposite = new UrlSignComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" URL签名请求 ", urlSignComposite);
		
		//     服务窗
		FuwuComposite fuwuconposite = new FuwuComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" 服务窗 ", fuwuconposite);
		
		//     当面付
		TableComposite tableComposite = new TableComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" 当面付 ", tableComposite);
		
		//     字符处理
		DevToolsComposite devToolsComposite = new DevToolsComposite(tabFolder, SWT.NONE);
		mTabFolder.addControl(" 字符处理 ", devToolsComposite);
	}
	
}
