/*
 * Tests ClipboardUtil's copies of plain text, RTF and a PNG file to the system clipboard, reading
 * them back through pasteText or a separate Clipboard. The image step writes a 7 by 5 PNG and uses
 * display tracking to check that copyImage2Clipboard frees the Image it loads.
 */
package com.util.swt.system;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class ClipboardUtilTest {

	@Test
	public void textRtfAndImageGoToTheClipboard() throws Exception {
		Display display = Display.getDefault();
		ClipboardUtil.copyText2Clipboard(display, "复制的文本");
		assertEquals("复制的文本", ClipboardUtil.pasteText(display));

		Clipboard clipboard = new Clipboard(display);
		ClipboardUtil.copyRTFtext2Clipboard(display, "{\\rtf1 bold}");
		assertEquals("{\\rtf1 bold}", clipboard.getContents(RTFTransfer.getInstance()));

		File png = File.createTempFile("clip", ".png");
		Image image = new Image(display, 7, 5);
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(png.getPath(), SWT.IMAGE_PNG);
		// Disposed before tracking starts, so it is not counted below.
		image.dispose();
		// With tracking on, the display records each graphics object that is still live.
		display.setTracking(true);
		ClipboardUtil.copyImage2Clipboard(display, png.getPath());
		// 读出像素后图片已释放
		assertEquals(0, display.getDeviceData().objects.length);
		display.setTracking(false);
		ImageData copied = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
		assertEquals(7, copied.width);
		assertEquals(5, copied.height);
		clipboard.dispose();
		png.delete();
	}
}
