package com.alipay.support;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * What the tab tests share: private fields, buttons found as the user sees them, clicks, and
 * waiting on the UI thread for work the tabs hand to other threads or to dialogs.
 */
public class SwtTestUtil {

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Every button under parent, in the order the code created them. */
	public static List<Button> buttons(Composite parent) {
		List<Button> found = new ArrayList<Button>();
		for (Control control : parent.getChildren()) {
			if (control instanceof Button) {
				found.add((Button) control);
			} else if (control instanceof Composite) {
				found.addAll(buttons((Composite) control));
			}
		}
		return found;
	}

	public static Button button(Composite parent, String text) {
		for (Button button : buttons(parent)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	public static void click(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	public static void click(Composite parent, String text) {
		click(button(parent, text));
	}

	/** Selects a radio button the way a click does, the others in its group losing the selection. */
	public static void select(Button radio) {
		for (Control control : radio.getParent().getChildren()) {
			if (control != radio && control instanceof Button && (control.getStyle() & SWT.RADIO) != 0) {
				((Button) control).setSelection(false);
			}
		}
		radio.setSelection(true);
		click(radio);
	}

	/** Runs the event loop until the condition holds; fails after the timeout. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Hands the next shell that opens (a dialog whose open() blocks) to the action, from inside the
	 * dialog's own event loop.
	 */
	public static void whenShellOpens(final Consumer<Shell> action) {
		final Display display = Display.getDefault();
		final List<Shell> before = Arrays.asList(display.getShells());
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!before.contains(shell) && shell.isVisible() && !opening()) {
						action.accept(shell);
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * On GTK, Shell.open() runs the event loop until the shell is mapped; a dialog closed then
	 * fails in its own shell.layout() right after open().
	 */
	private static boolean opening() {
		for (StackTraceElement frame : new Throwable().getStackTrace()) {
			if (frame.getClassName().equals(Shell.class.getName()) && frame.getMethodName().equals("setVisible")) {
				return true;
			}
		}
		return false;
	}
}
