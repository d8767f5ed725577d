/*
 * Keyboard-shortcut helpers: a Ctrl+A select-all listener for Text widgets, predicates that test a
 * KeyEvent for an exact modifier set plus a letter, and adding or removing a display-wide KeyDown
 * filter. The predicates use the ASCII case conversions here, so a letter matches in whichever
 * case SWT reports it in keyCode.
 */
package com.util.swt.listener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class KeyListenerUtil {

	/**
	 * 把ctrl+a 创建一个按键监听器，使得有输入焦点的文本（Text）支持按 ctrl+a 全选
	 * 
	 * @param text
	 * @return
	 */
	public static KeyListener mkCtrlAKeyListener(final Text text) {
		KeyListener keyListener = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (KeyListenerUtil.isCtrlAndKey(e, 'a')) {
					text.selectAll();
				}
			}

			public void keyReleased(KeyEvent arg0) {
			}
		};
		return keyListener;
	}

	public static boolean isCtrlAndKey(KeyEvent e, char c) {
		// The mask must equal SWT.CTRL exactly, so Ctrl+Shift+A or Ctrl+Alt+A does not count;
		// isAltAndKey and isCtrlAltAndKey apply the same exact-match rule.
		if (e.stateMask == SWT.CTRL) {
			if (e.keyCode == toUpperCase(c) || e.keyCode == toLowerCase(c)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAltAndKey(KeyEvent e, char c) {
		if (e.stateMask == SWT.ALT) {
			if (e.keyCode == toUpperCase(c) || e.keyCode == toLowerCase(c)) {
				return true;
			}
		}
		return false;
	}

	public static char toUpperCase(char c) {
		if (c >= 'a' && c <= 'z') {
			// ASCII letters differ by 32, so 'a' (97) becomes 'A' (65); any char outside a-z is
			// returned unchanged.
			c = (char) (c - 32);
		}
		return c;
	}

	public static char toLowerCase(char c) {
		if (c >= 'A' && c <= 'Z') {
			c = (char) (c + 32);
		}
		return c;
	}

	public static boolean isCtrlAltAndKey(KeyEvent e, char c) {
		if (e.stateMask == (SWT.CTRL | SWT.ALT)) {
			if (e.keyCode == KeyListenerUtil.toUpperCase(c) || e.keyCode == KeyListenerUtil.toLowerCase(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Display.getCurrent() is only set on the UI thread, so call this and rmGlobleKeyListener
	 * there, and pass the same Listener instance to remove it.
	 */
	public static void mkGlobleKeyListener(Listener keyListener) {
		// 使用addfilter 添加一个消息过滤器
		Display.getCurrent().addFilter(SWT.KeyDown, keyListener);
	}

	public static void rmGlobleKeyListener(Listener keyListener) {
		// 使用removeFilter 移除消息过滤器
		Display.getCurrent().removeFilter(SWT.KeyDown, keyListener);
	}

	/**
	 * hint: Event [keyCode] char-->int
	 * @param c
	 * @return
	 */
	public static int getKeyCode(char c) {
		return c;
	}

	/**
	 * hint: Event [keyCode] int-->char
	 * @param code
	 * @return
	 */
	public static char getKeyCodeChar(int code) {
		return (char) code;
	}
}
