/*
 * Static helpers that put plain text, RTF text or an image file onto the system clipboard, and
 * read plain text back. Each call opens its own Clipboard on the given display and disposes of it
 * before returning, so no clipboard handle outlives the call.
 */
package com.util.swt.system;

import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * 剪切板工具
 */
public class ClipboardUtil {

	public static void main(String[] args) {

	}

	/**
	 * 拷贝文本信息到Ctrl + V 剪切板上
	 * 
	 * @param display
	 *            SWT线程
	 * @param info
	 *            拷贝信息
	 */
	public static void copyText2Clipboard(Display display, String info) {
		Clipboard clipboard = new Clipboard(display);
		TextTransfer textTransfer = TextTransfer.getInstance();
		// The data and transfer arrays are parallel: element i of the first is offered in the
		// format of element i of the second.
		clipboard.setContents(new String[] { info }, new Transfer[] { textTransfer });
		clipboard.dispose();
	}

	/**
	 * Ctrl+V 拷贝RTF格式文本信息
	 * 
	 * @param display
	 *            SWT线程
	 * @param info
	 *            拷贝信息
	 */
	public static void copyRTFtext2Clipboard(Display display, String info) {
		Clipboard clipboard = new Clipboard(display);
		RTFTransfer rftTransfer = RTFTransfer.getInstance();
		clipboard.setContents(new String[] { info }, new Transfer[] { rftTransfer });
		clipboard.dispose();
	}

	/**
	 * Ctrl+V 拷贝jpg,png格式图片信息
	 * 
	 * @param display
	 *            SWT线程
	 * @param fileName
	 *            图片路径
	 */
	public static void copyImage2Clipboard(Display display, String fileName) {
		Image image = null;
		try (FileInputStream in = new FileInputStream(fileName)) {
			// With a null device, SWT uses the current display; on an IOException the trace is
			// printed and the method returns, leaving the clipboard unchanged.
			image = new Image(null, in);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (image == null) {
			return;
		}
		ImageData data = image.getImageData();
		// Only the ImageData is needed for the clipboard, so the Image and its OS handle are
		// released at once.
		image.dispose();
		Clipboard clipboard = new Clipboard(display);
		clipboard.setContents(new ImageData[] { data }, new ImageTransfer[] { ImageTransfer.getInstance() });
		clipboard.dispose();
	}

	public static String pasteText(Display display) {
		Clipboard clipboard = new Clipboard(display);
		// Returns null when the clipboard holds no plain text.
		String result = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		return result;
	}

}
