/*
 * Wraps a TabFolder created inside the given composite and appends one tab per addControl call,
 * each tab showing the given control under the given name.
 */
package com.util.swt.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class MyTabFolder {
	
	private Composite composite;
	private TabFolder tf;

	public MyTabFolder(Composite composite) {
		this.composite = composite;
		this.tf = new TabFolder(composite,SWT.NONE);
		tf.setSelection(1);
	}
	
	public TabFolder getTabFolder() {
		return tf;
	}

	public void addControl(String name, Control control) {
		final TabItem ti1 = new TabItem(tf,784);
		ti1.setText(name);
		// SWT requires the control's parent to be getTabFolder().
		ti1.setControl(control);		
	}	

}
