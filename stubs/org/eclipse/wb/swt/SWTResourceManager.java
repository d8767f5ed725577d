/*
 * Stand-in for the GUI designer's SWTResourceManager (org.eclipse.wb.swt), which no registry serves:
 * fonts are made once per name, height and style and kept for reuse.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static Map<String, Font> fonts = new HashMap<String, Font>();

	public static Font getFont(String name, int height, int style) {
		return fonts.computeIfAbsent(name + '|' + height + '|' + style,
				k -> new Font(Display.getCurrent(), name, height, style));
	}
}
