/*
 * Queries or cancels an order by its merchant order number through TestData, logging each request
 * URL, the raw response and a parsed form into a multi-line text box. open() builds the shell and
 * runs its own event loop until the shell is disposed; open(String, boolean) first stores the
 * order number and auto-query flag that createContents reads. With auto-query, polling starts
 * while the contents are built, and the manual query button stays hidden until polling stops. Each
 * request runs on a new thread and writes its output through TextUtil.asyncAppendText.
 */
package com.alipay.f2fpay;

import com.alipay.f2fpay.sonicwave.TestData;
import com.java.util.string.StringUtil;
import com.util.swt.text.TextUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 查询屏幕
 * 
 * 
 */
public class WaitPayDialog extends Dialog {

	protected Object result;
	protected Shell shell;
	private Text text;
	private Button btn_query;
	// 商户订单号
	private String out_order_no;
	private Text text_out_order_no;
	/**
	 * Set only by open(String, boolean) before createContents reads it; the plain open() leaves it
	 * false and out_order_no null.
	 */
	private boolean is_auto_query;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public WaitPayDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * 
	 * @param out_order_no
	 *            订单号
	 * @param isAutoQuery
	 *            是否自动查询
	 */
	public void open(String out_order_no, boolean isAutoQuery) {
		// The order number must not be null, as trim is called on it.
		this.out_order_no = out_order_no.trim();
		this.is_auto_query = isAutoQuery;
		open();
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// A new shell is built on each open with the style given to the constructor, e.g.
		// SWT.CLOSE from TableComposite.
		shell = new Shell(getParent(), getStyle());
		shell.setSize(618, 405);
		shell.setText(getText());

		btn_query = new Button(shell, SWT.NONE);
		btn_query.setBounds(406, 321, 80, 27);
		btn_query.setText("手工查询");
		btn_query.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				manualQuery(getOutOrderNo());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		Button btnNewButton_1 = new Button(shell, SWT.NONE);
		btnNewButton_1.setBounds(505, 321, 80, 27);
		btnNewButton_1.setText("撤销订单");
		btnNewButton_1.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				cancelOrder(getOutOrderNo());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		text = new Text(shell, SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL);
		text.setBounds(25, 68, 560, 236);

		text_out_order_no = new Text(shell, SWT.BORDER);
		text_out_order_no.setBounds(113, 25, 256, 23);
		// The field is prefilled only when an order number was passed in.
		if (!StringUtil.isEmpty(out_order_no))
			text_out_order_no.setText(out_order_no);

		Label label = new Label(shell, SWT.NONE);
		label.setBounds(26, 28, 81, 17);
		label.setText("商户订单号：");
		// Polling is scheduled before the shell opens; its first tick comes 1000 ms later.
		if (is_auto_query) {
			autoQuery(out_order_no);
			btn_query.setVisible(false);
		}
	}

	/**
	 * Prefers what the user typed when it differs from the stored number: stored "A1" with the
	 * field blank or "A1" gives "A1", with the field "B2" gives "B2", and with no stored number
	 * the field's text is used. It reads a widget, so it runs on the UI thread, as it does from
	 * the button listeners.
	 */
	public String getOutOrderNo() {
		if (StringUtil.isEmpty(out_order_no)) {
			return text_out_order_no.getText().trim();
		} else {
			if (StringUtil.isEmpty(text_out_order_no.getText().trim())
					|| (text_out_order_no.getText().trim().equals(out_order_no))) {
				return out_order_no;
			} else {
				return text_out_order_no.getText().trim();
			}
		}
	}

	/**
	 * 发起查询请求
	 * 
	 * @param out_order_no
	 */
	public void manualQuery(final String out_order_no) {
		// The request runs off the UI thread so the blocking post doesn't freeze the dialog;
		// output goes through TextUtil.asyncAppendText rather than to text directly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = TestData.mkQueryUrl(out_order_no);
				String response = TestData.postRequest(url);
				TextUtil.asyncAppendText(text, "发起查询请求：" + url + "\r\n"
						+ "返回内容：" +response + "\r\n");
				TextUtil.asyncAppendText(
						text,
						"结果解析：\n\r"
								+ TestData.getResponseElementXml(response)
								+ "\r\n\r\n");
			}
		}).start();
	}

	/***
	 * @param out_order_no
	 */
	public void autoQuery(final String out_order_no) {
		new Thread(new Runnable() {
			// Tick counter read and incremented on the Timer's thread; the thread started here
			// ends right after scheduling.
			int i = 0;
			@Override
			public void run() {
				Timer timer = new Timer();
				TimerTask tt = new TimerTask() {
					// Shows the manual query button again on the UI thread if it still exists,
					// then stops this task and the Timer.
					public void finish() {
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								if (!btn_query.isDisposed()) btn_query.setVisible(true);
							}
						});
						cancel();// 定时任务终止
						timer.cancel();
						Thread.currentThread().interrupt();
					}

					@Override
					public void run() {
						System.out.println(i);
						// At most 6 queries run. The 7th tick, or one after the dialog is closed, only
						// calls finish.
						if (++i <= 6 && !shell.isDisposed()) {
							String url = TestData.mkQueryUrl(out_order_no);
							String response = TestData.postRequest(url);
							// Countdown is (7 - i) × 5 seconds: i = 1 shows 30, i = 6 shows 5,
							// matching the 5 s period.
							TextUtil.asyncAppendText(text, "自动发起轮训查询，倒计时 " + (7 - i)
									* 5 + " 秒.\r\n发起查询请求：" + url + "\r\n");

							TextUtil.asyncAppendText(text, "自动查询返回："
									+ response + "\r\n");
							TextUtil.asyncAppendText(
									text,
									"结果解析：\n\r"
											+ TestData
													.getResponseElementXml(response)
											+ "\r\n\r\n");
							// The status is lower-cased before the check, so "SUCCESS" in any case
							// ends polling early.
							if (TestData.getResponseNode(response, "trade_status")
									.toLowerCase().contains("success")) {
								finish();
							}
						} else {
							finish();
						}
					}
				};
				// First run after 1 s, then every 5 s: queries at about 1, 6, 11, 16, 21 and 26 s,
				// and finish at 31 s unless a success or a closed dialog stops it sooner.
				timer.schedule(tt, 1000, 5000);
			}
		}).start();
	}

	/**
	 * 撤销订单
	 */
	public void cancelOrder(final String out_order_no) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same thread-and-append pattern as manualQuery, with a cancel URL instead of a
				// query URL.
				String url = TestData.mkCancelUrl(out_order_no);
				String response = TestData.postRequest(url);
				TextUtil.asyncAppendText(text, "发起撤销请求：" + url + "\r\n" + "返回内容："
						+ response + "\r\n");
				TextUtil.asyncAppendText(
						text,
						"结果解析：\n\r"
								+ TestData.getResponseElementXml(response)
								+ "\r\n\r\n");
			}
		}).start();
	}
}
