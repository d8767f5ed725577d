/*
 * Collects a dynamic payment code and pays the current Order with it, in a mode chosen by
 * Order.dynamicIdType. Barcode mode polls the input field in the background. Soundwave mode lets a
 * SonicWaveNFC receiver thread fill the field. Qrcode mode draws a precreated order's QR image on
 * the canvas and lets the query button check that order. The code ends up in the static
 * Order.danamicId, which request() sends from a worker thread before showing success or handing
 * the trade number to a WaitPayDialog. close() removes the global key listener and disposes the QR
 * image.
 */
package com.alipay.f2fpay;

import com.alipay.f2fpay.sonicwave.F2fpayConfig;
import com.alipay.f2fpay.sonicwave.SonicWaveNFC;
import com.alipay.f2fpay.sonicwave.TestData;
import com.java.util.http.DownloadUtil;
import com.java.util.math.RandomUtil;
import com.java.util.string.StringUtil;
import com.util.swt.dialog.Popup;
import com.util.swt.listener.KeyListenerUtil;
import com.util.swt.text.TextUtil;

import java.io.UnsupportedEncodingException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 当面付动态码（条形码、声波、二维码）支付对话框
 */
public class DynamicCodeDialog extends Dialog {
	/**
	 * Holds the typed, scanned or sound-decoded code; request() and the barcode poll read it, and
	 * it is hidden in qrcode mode.
	 */
	private Text text_dynamic_code;
	/**
	 * Created only in soundwave mode, so it stays null in the other modes; it is shown only after
	 * a receive timeout.
	 */
	private Button btn_re_receive;
	private Display display = Display.getDefault();

	/**
	 * Relative path that the version 1 QR picture is downloaded to and then loaded from.
	 */
	private String qr_file = "qr.jpg";
	/**
	 * Drawn by the canvas paint listener; null until the QR picture loads, disposed in close().
	 */
	private Image image = null;

	private Button btn_pay;
	private Button btn_cancel;
	private Canvas canvas;
	private Label label;
	private Button btn_query;
	/**
	 * Trade number of the precreated QR order, set by the qrcode thread and passed to
	 * WaitPayDialog by the query button; null until that thread sets it.
	 */
	private String out_order_no;
	/**
	 * Added as a global key listener in createDialogArea and removed in close(), so it only sees
	 * keys while this dialog is open. 'c' with no modifier held closes the dialog, and Enter (SWT.CR)
	 * submits the payment.
	 */
	Listener listener = new Listener() {
		@Override
		public void handleEvent(Event e) {
			if (e.stateMask == 0 && e.keyCode == KeyListenerUtil.toLowerCase('c')) {
				DynamicCodeDialog.this.close();
			}
			if (e.keyCode == SWT.CR) {
				DynamicCodeDialog.this.request();
			}
		}
	};

	/**
	 * The active-shell check only logs, so the dialog is still built when no shell is active.
	 */
	public DynamicCodeDialog(Shell parentShell) {
		super(parentShell);
		Shell shell = display.getActiveShell();
		if (shell == null) {
			System.out.println("shell is null");
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Registered before any widget exists, so the c and Enter keys work for the dialog's whole
		// life until close() removes the listener.
		KeyListenerUtil.mkGlobleKeyListener(listener);
		Composite container = (Composite) super.createDialogArea(parent);

		container.setLayout(new FormLayout());

		label = new Label(container, SWT.NONE);
		label.setSize(100, 100);
		label.setText("接收动态码：");
		FormData fd_label = new FormData();
		// The top edge sits at 92 px and the bottom at 140, so the label is 48 px tall.
		// That is enough for the two-line qrcode prompt.
		fd_label.top = new FormAttachment(0, 92);
		fd_label.left = new FormAttachment(0, 32);
		fd_label.bottom = new FormAttachment(0, 140);
		label.setLayoutData(fd_label);

		text_dynamic_code = new Text(container, SWT.BORDER);
		FormData fd_text_dynamic_code = new FormData();

		// Left edge 21 px past the label and right edge 273 px past it give a 252 px wide field,
		// whose top sits 3 px above the label's top.
		fd_text_dynamic_code.right = new FormAttachment(label, 273, SWT.RIGHT);
		fd_text_dynamic_code.top = new FormAttachment(label, -3, SWT.TOP);
		fd_text_dynamic_code.left = new FormAttachment(label, 21);

		text_dynamic_code.setLayoutData(fd_text_dynamic_code);

		canvas = new Canvas(container, SWT.NONE);
		FormData fd_label_pic = new FormData();
		// A fixed 280 x 280 px box from x=120 to 400 and y=0 to 280; the image is painted at (5,
		// 5) inside it, and nothing is drawn while image is null.
		fd_label_pic.top = new FormAttachment(0, 0);
		fd_label_pic.left = new FormAttachment(0, 120);
		fd_label_pic.right = new FormAttachment(0, 400);
		fd_label_pic.bottom = new FormAttachment(0, 280);
		canvas.setLayoutData(fd_label_pic);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				if (image != null) {
					event.gc.drawImage(image, 5, 5);
				}
			}
		});

		// Mode strings are compared exactly, so any other dynamicIdType leaves a plain input field
		// with no poll, receiver or image.
		if (Order.dynamicIdType.equals("barcode")) {
			label.setText("条形码：");
			// Polls the field every 100 ms for up to 60 s.
			asyncIntervalGetDynamicId(100);
		}
		if (Order.dynamicIdType.equals("soundwave")) {
			btn_re_receive = new Button(container, SWT.NONE);
			// The canvas box covers the area below the input field, so the button is raised above
			// it in z-order to stay visible.
			btn_re_receive.moveAbove(canvas);
			FormData fd_button = new FormData();
			fd_button.top = new FormAttachment(text_dynamic_code, 6);
			fd_button.left = new FormAttachment(text_dynamic_code, 0, SWT.LEFT);
			btn_re_receive.setLayoutData(fd_button);
			btn_re_receive.setText("重新接收声波");
			btn_re_receive.setVisible(false);
			btn_re_receive.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					btn_re_receive.setVisible(false);
					// The previous receiver is torn down before a new session starts;
					// receiveWave() also destroys first.
					SonicWaveNFC.INSTANCE.destroy();
					receiveWave();
				}
			});
			receiveWave();
		}

		if (Order.dynamicIdType.equals("qrcode")) {
			text_dynamic_code.setVisible(false);
			label.setText("请用支付宝钱包\r\n扫描二维码：");

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// One new 16-character trade number per dialog; the query button reuses it.
					out_order_no = new String(RandomUtil.mkRandomNumChar(16));
					String url = TestData.mkPreCreateUrl(out_order_no, "当面付-二维码-订单", Order.fee);

					// Version 1 downloads a QR picture into qr_file; any other version makes the
					// picture locally and gets its path back. If the download fails or the path is
					// null, no image appears and query and cancel stay hidden.
					if (F2fpayConfig.getInstance().version.equals("1")) {
						String qr_url = TestData.getQrCodePic(url);
						boolean res = DownloadUtil.download(qr_url, qr_file);
						if (res) {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									// btn_query and btn_cancel exist by now because JFace runs
									// createButtonsForButtonBar after createDialogArea; the
									// disposed check skips the update if the dialog closed
									// meanwhile.
									if (canvas.isDisposed()) return;
									btn_query.setVisible(true);
									btn_cancel.setVisible(true);
									image = new Image(display, qr_file);
									canvas.redraw();
								}
							});
						}
					} else {
						final String qr_path = TestData.mkQrCodePicByUrl(url);
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								if (canvas.isDisposed() || qr_path == null) return;
								btn_query.setVisible(true);
								btn_cancel.setVisible(true);
								image = new Image(display, qr_path);
								canvas.redraw();
							}
						});
					}

				}
			}).start();
		}

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// JFace has no action for PROCEED_ID, so the listener below reads the code before the dialog
		// closes. The payment result arrives later through showPayResult or a WaitPayDialog.
		btn_pay = createButton(parent, IDialogConstants.PROCEED_ID, IDialogConstants.OK_LABEL, true);
		btn_pay.setText("支 付(Enter)");
		btn_pay.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DynamicCodeDialog.this.request();
				DynamicCodeDialog.this.close();
			}
		});
		// Dialog.buttonPressed has no action for NEXT_ID, so pressing query leaves this dialog open.
		btn_query = createButton(parent, IDialogConstants.NEXT_ID, IDialogConstants.OK_LABEL, false);
		btn_query.setText("查询");
		btn_query.setVisible(false);
		btn_query.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				System.out.println(out_order_no);
				// Queries the QR order's out_order_no, not a number from request(); this button
				// becomes visible only in qrcode mode once the image loads.
				new WaitPayDialog(Display.getDefault().getActiveShell(), SWT.CLOSE).open(out_order_no, true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// With CANCEL_ID, JFace's cancelPressed closes the dialog as well as this listener.
		btn_cancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		btn_cancel.setText("撤销(Alt+C)");
		btn_cancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				DynamicCodeDialog.this.close();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		// In qrcode mode pay stays hidden for good, and cancel stays hidden until the QR callback
		// shows it together with query.
		if (Order.dynamicIdType.equals("qrcode")) {
			btn_pay.setVisible(false);
			btn_cancel.setVisible(false);
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 350);
	}

	/**
	 * Runs one receive session on its own thread. It resets the shared SonicWaveNFC.INSTANCE and
	 * registers callbacks that report into the input field. It then starts receiving, sleeps 30000
	 * ms and destroys the receiver whether or not data came.
	 */
	public void receiveWave() {
		new Thread(new Runnable() {
			String waveCode = "";

			// Called from the data callback when the dialog is gone; it interrupts whichever
			// thread is running that callback.
			public void waveExit() {
				SonicWaveNFC.INSTANCE.destroy();
				Thread.currentThread().interrupt();
			}

			@Override
			public void run() {
				// INSTANCE is shared, so destroying first clears any session left by an earlier
				// call.
				SonicWaveNFC.INSTANCE.destroy();
				SonicWaveNFC.INSTANCE.create();

				String ss = SonicWaveNFC.INSTANCE.getMicrophoneName();
				try {
					// getBytes uses the platform charset and the bytes are decoded as UTF-8, only
					// for this log line.
					System.out.println(new String(ss.getBytes(), "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				SonicWaveNFC.INSTANCE.setDataReceivedCallback(new SonicWaveNFC.SonicWaveOnDataReceived() {
					@Override
					public void invoke(String data) {
						System.out.println(data);
						waveCode = data;
						// Stored at once, but while the dialog is open request() overwrites
						// Order.danamicId with the field text.
						Order.danamicId = waveCode;

						// A code decoded after the dialog closed still updates Order.danamicId and
						// still shows the success popup below.
						if (getShell() == null || getShell().isDisposed()) {
							waveExit();
						} else {
							// 异步设置文本内容
							TextUtil.asyncSetText(text_dynamic_code, waveCode);
						}

						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								Popup.popupInMainThread("声波识别成功。");
							}
						});

					}
				});

				SonicWaveNFC.INSTANCE.setReceiveDataInfoCallback(new SonicWaveNFC.SonicWaveOnReceiveDataInfo() {
					@Override
					public void invoke(String info) {
						if (getShell() == null || getShell().isDisposed()) {
							SonicWaveNFC.INSTANCE.destroy();
						} else {
							// 异步设置文本内容
							TextUtil.asyncSetText(text_dynamic_code, "正在等待识别声波。。。");

						}

					}
				});

				SonicWaveNFC.INSTANCE.setReceiveDataTimeoutCallback(new SonicWaveNFC.SonicWaveOnReceiveDataTimeout() {
					@Override
					public void invoke() {
						System.out.println("接收数据超时回调");
						// Only this timeout path reveals the re-receive button; the isDisposed
						// check covers a dialog closed before the runnable runs.
						SonicWaveNFC.INSTANCE.destroy();
						// 异步设置文本内容
						TextUtil.asyncSetText(text_dynamic_code, "接收数据超时");
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								if (!btn_re_receive.isDisposed()) btn_re_receive.setVisible(true);
							}
						});
					}
				});

				SonicWaveNFC.INSTANCE.setReceiveDataStartedCallback(new SonicWaveNFC.SonicWaveOnReceiveDataStarted() {
					@Override
					public void invoke() {
						System.out.println("setReceiveDataStartedCallback");
					}
				});

				SonicWaveNFC.INSTANCE.setSendDataStartedCallback(new SonicWaveNFC.SonicWaveOnSendDataStarted() {
					@Override
					public void invoke() {
						System.out.println("setSendDataStartedCallback");
					}
				});

				SonicWaveNFC.INSTANCE.setSendDataInfoCallback(new SonicWaveNFC.SonicWaveOnSendDataInfo() {
					@Override
					public void invoke(String info) {
						System.out.println("setSendDataInfoCallback");
					}
				});

				SonicWaveNFC.INSTANCE.startReceiveData(30, (short) 20);

				try {
					// The sleep bounds the session, and destroy runs after it even if the timeout
					// callback already destroyed the receiver.
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SonicWaveNFC.INSTANCE.destroy();
			}
		}).start();

	}

	/**
	 * Each call pays with a fresh 16-character out_trade_no. The input field is read on the UI
	 * thread before the request starts, so a caller may close the dialog once this returns.
	 */
	public void request() {
		// 同步读取“输入动态码”的值
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// If the dialog is already gone, the previous Order.danamicId is kept and sent,
				// for example one set by the sound callback.
				if (getShell() == null || getShell().isDisposed()) {
					return;
				} else {
					Order.danamicId = text_dynamic_code.getText().trim();
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String out_trade_no;

				System.out.println("Order.dynamicIdType:" + Order.dynamicIdType);
				out_trade_no = new String(RandomUtil.mkRandomNumChar(16));
				// Order.title and Order.fee are read on this worker thread at request time.
				String url = TestData.mkPayUrl(out_trade_no, Order.title, Order.fee);
				System.out.println("请求URL: " + url + "\r\n\r\n");
				// If postRequest returns null, the concatenation below yields the text "null" and
				// the failure branch runs instead of throwing.
				String response = TestData.postRequest(url);

				response = "--------------response----------------\r\n" + response;
				System.out.println(response);
				// Success needs both markers in the body; anything else, an empty body included,
				// goes to WaitPayDialog to track out_trade_no.
				if (response.contains("<is_success>T</is_success>") && response.contains("ORDER_SUCCESS_PAY_SUCCESS")) {
					showPayResult("支付成功。");
				} else {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// The pay button has closed this dialog by now; an 18-character scan leaves it open.
							new WaitPayDialog(getShell() == null ? getParentShell() : getShell(), SWT.CLOSE).open(
									out_trade_no, true);
						}
					});
				}

			}
		}).start();
	}

	// 条形码识别时，使用输入框值更新动态码值
	public void asyncIntervalGetDynamicId(long intervalTimeMillis) {
		new Thread(new Runnable() {
			String text = null;
			// The deadline is fixed when the runnable is built, 60000 ms after that moment.
			long maxWaitTime = System.currentTimeMillis() + 60000; // 60s = 60000ms

			@Override
			public void run() {
				while (System.currentTimeMillis() <= maxWaitTime) {
					try {
						Thread.sleep(intervalTimeMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// asyncExec returns before the runnable reads the field, so the check below
					// sees text stored on an earlier tick; on the first pass text is still null
					// and the loop continues.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							if (getShell() == null || getShell().isDisposed()) {
								return;
							} else {
								text = text_dynamic_code.getText().trim();
							}

						}
					});
					if (StringUtil.isEmpty(text)) {
						continue;
					}
					Order.danamicId = text;
					// Exactly 18 characters trigger one payment and end the poll. A 17-character
					// value only updates Order.danamicId, and polling goes on until the deadline.
					if (text.length() == 18) {
						request();
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread: closes this dialog first, then opens the message box over whatever
	 * shell is then active.
	 */
	public void showPayResult(final String result) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				DynamicCodeDialog.this.close();
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), "网络返回", result);
			}
		});
	}

	@Override
	public boolean close() {
		// Removing the global listener first stops later c or Enter keys from calling close() or
		// request() on this closing dialog.
		KeyListenerUtil.rmGlobleKeyListener(listener);
		if (image != null) image.dispose();
		return super.close();
	}
}
