/*
 * Static wrappers around SWT's FileDialog and DirectoryDialog that open a modal dialog and return
 * the chosen path as a string. Each helper reports failure differently: the open-file helper
 * returns null when the built path does not exist, the directory helper returns an empty string,
 * and the save helper passes on what FileDialog.open returns, which is null on cancel.
 */
package com.util.swt.dialog;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class FileDialogUtil {
	public static void main(String[] args) {
	}

	/**
	 * 打开文件获取框，返回的是文件的绝对路径
	 * 
	 * @param shell
	 * @param extensions
	 * @return
	 */
	public static String openGetFileDialog(Shell shell, String[] extensions) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(extensions);
		dialog.open();
		String path = null;
		if (dialog != null && dialog.getFileName() != null) {
			// The result is rebuilt from the filter path and the file name, not taken from open();
			// for example "C:\docs" and "a.txt" give "C:\docs\a.txt", and null comes back if that
			// path is missing or is only the separator.
			path = dialog.getFilterPath() + File.separator + dialog.getFileName();
			if (!new File(path).exists() || path.trim().equals(File.separator)) {
				return null;
			}
		}
		return path;
	}

	/**
	 * 打开文件获取框
	 * 
	 * @param shell
	 * @return
	 */
	public static String openGetFileDialog(Shell shell) {
		return FileDialogUtil.openGetFileDialog(shell, new String[] { "*.*" });
	}

	/**
	 * 打开目录获取框
	 * 
	 * @param shell
	 * @return
	 */
	public static String openGetDirectoryDialog(Shell shell) {
		return FileDialogUtil.openGetDirectoryDialog(shell, System.getProperty("user.home"));
	}

	public static String openGetDirectoryDialog(Shell shell, String initPath) {
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN);
		dialog.setFilterPath(initPath);
		String path = dialog.open();
		// A cancelled dialog yields null, which is mapped here to "", so callers must test for an
		// empty string, not null.
		return (path == null) ? "" : path;
	}

	/**
	*@param defaltDir 保存文件的默认路径 比如说 D:/
	*
	*@return 如果操作成功，则返回保存后的文件的绝对路径， 
	*/
	public static String openSaveFileDialog(String defaltDir) {
		String[] filterExtensions = { "*.*" };
		return openSaveFileDialog(defaltDir, filterExtensions);
	}
	
	/**
	 * 
	*@param defaltDir 保存文件的默认路径 
	*@param filterExtensions 
	*@return 如果操作成功，则返回保存后的文件的绝对路径， 
	 */
	public static String openSaveFileDialog(String defaltDir, String[] filterExtensions) {
		// The parent is whichever shell of the default display is active when this is called.
		FileDialog saveFileDlg = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE );
		saveFileDlg.setText("保存");
		saveFileDlg.setFilterExtensions(filterExtensions);  
		saveFileDlg.setFilterPath(defaltDir);
		// With overwrite on, the dialog asks the user to confirm before it returns the path of a
		// file that already exists.
		saveFileDlg.setOverwrite(true);
        
		String filePath = saveFileDlg.open();
        return filePath;
	}
}
