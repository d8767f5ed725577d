/*
 * Builds a fixed-position panel of four labelled single-line text fields: 3DES or MD5 key, private
 * key, public key and the signature to verify. The constructor places a two-column grid inside a
 * FormLayout. The fields are held in private members, but nothing in this class reads them, and
 * main only forwards its arguments to RSAWindow.main.
 */
package com.test.swt;

import com.alipay.support.RSAWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TestComposite extends Composite {
	private Text text;
	private Text text_1;
	private Text text_2;
	private Text text_3;

	public static void main(String[] args) {
		RSAWindow.main(args);
	}
	
	public TestComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		FormData fd_composite = new FormData();
		// Numerator 0 makes each offset an absolute pixel distance from the parent's top-left
		// corner, so the inner panel is a fixed 468 by 146 box (478-10, 183-37) that does not
		// stretch with the window.
		fd_composite.top = new FormAttachment(0, 37);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.bottom = new FormAttachment(0, 183);
		fd_composite.right = new FormAttachment(0, 478);
		composite.setLayoutData(fd_composite);
		
		Label label_2 = new Label(composite, SWT.NONE);
		// The \r\n splits this label over two lines in the first grid column.
		label_2.setText("3DES 或 \r\nMD5密钥：");
		
		text_2 = new Text(composite, SWT.BORDER);
		// Only this first field gets a width hint of 344; the fields below keep their default
		// size.
		GridData gd_text_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_text_2.widthHint = 344;
		text_2.setLayoutData(gd_text_2);
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("私钥：");
		
		text = new Text(composite, SWT.BORDER);
		
		Label label_1 = new Label(composite, SWT.NONE);
		label_1.setText("公钥：");
		
		text_1 = new Text(composite, SWT.BORDER);
		
		Label label_3 = new Label(composite, SWT.NONE);
		label_3.setText("待验签名：");
		
		text_3 = new Text(composite, SWT.BORDER);
		
		FormData fd_group = new FormData();
		fd_group.bottom = new FormAttachment(0, 430);
		fd_group.right = new FormAttachment(0, 358);
		fd_group.top = new FormAttachment(0, 23);
		fd_group.left = new FormAttachment(0, 10);
		
	}

	/**
	 * The empty override lets SWT accept this Composite subclass, since the default check rejects
	 * subclasses declared outside SWT.
	 */
	@Override
	protected void checkSubclass() {
	}
}
