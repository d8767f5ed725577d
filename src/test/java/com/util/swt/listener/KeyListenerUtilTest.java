/*
 * Tests KeyListenerUtil by sending synthetic SWT events to a Text in an unopened shell. key builds
 * a raw Event with a modifier mask and key code, and event wraps one as a KeyEvent. Ctrl+A must
 * select all only when exactly Ctrl is held, and the Alt and Ctrl+Alt checks accept a lower-case
 * key for an upper-case letter. A global listener hears keys only while it is registered.
 */
package com.util.swt.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class KeyListenerUtilTest {
	private Shell shell = new Shell(Display.getDefault());

	/**
	 * The char is stored directly as the key code, for example 'a' as 97.
	 */
	private static Event key(int stateMask, char c) {
		Event event = new Event();
		event.stateMask = stateMask;
		event.keyCode = c;
		return event;
	}

	@Test
	public void ctrlASelectsAllAndModifiersMustMatchExactly() {
		Text text = new Text(shell, SWT.MULTI);
		text.setText("select me");
		text.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text));
		// Ctrl+Shift+A must not select, so any extra modifier fails the match.
		text.notifyListeners(SWT.KeyDown, key(SWT.CTRL | SWT.SHIFT, 'a'));
		assertEquals("", text.getSelectionText());
		text.notifyListeners(SWT.KeyDown, key(SWT.CTRL, 'a'));
		assertEquals("select me", text.getSelectionText());

		assertTrue(KeyListenerUtil.isAltAndKey(event(SWT.ALT, 'x'), 'X'));
		assertFalse(KeyListenerUtil.isAltAndKey(event(SWT.CTRL, 'x'), 'x'));
		assertTrue(KeyListenerUtil.isCtrlAltAndKey(event(SWT.CTRL | SWT.ALT, 'c'), 'C'));
		assertFalse(KeyListenerUtil.isCtrlAltAndKey(event(SWT.CTRL, 'c'), 'c'));

		// a global listener hears key presses in every widget until it is removed
		final List<Character> heard = new ArrayList<Character>();
		Listener listener = e -> heard.add((char) e.keyCode);
		KeyListenerUtil.mkGlobleKeyListener(listener);
		// Heard while registered; the '2' sent after removal is not, so heard ends as [1].
		text.notifyListeners(SWT.KeyDown, key(0, '1'));
		KeyListenerUtil.rmGlobleKeyListener(listener);
		text.notifyListeners(SWT.KeyDown, key(0, '2'));
		assertEquals("[1]", heard.toString());
		shell.dispose();
	}

	private KeyEvent event(int stateMask, char c) {
		Event event = key(stateMask, c);
		// KeyEvent reads its widget from the Event, so one is set here.
		event.widget = shell;
		return new KeyEvent(event);
	}
}
