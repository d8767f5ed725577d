/*
 * Builds the checkout screen: a table of Goods above a panel with the total, add and delete
 * buttons, configuration, order query and the pay button. goodsList is both the viewer's input and
 * the data summed by calcTotalFee, so every change to it is followed by tableViewer.refresh and
 * calcTotalFee, which rewrites the total box. Paying checks the F2fpayConfig settings, stores the
 * total in Order.fee and opens QrBarWaveDialog to choose the capture method. The configuration and
 * query buttons open F2fpayConfigDialog and WaitPayDialog without touching the goods.
 */
package com.alipay.f2fpay;

import com.alipay.f2fpay.sonicwave.F2fpayConfig;
import com.java.util.string.StringUtil;
import com.util.swt.dialog.MessageDialogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 结算表格
 * 
 * 
 */
public class TableComposite extends Composite {
	private TableViewer tableViewer;
	private Table table;
	/**
	 * Created by initData and passed to setInput as the same object, so adding or removing items
	 * followed by refresh shows up without setting the input again.
	 */
	public List<Goods> goodsList;
	/**
	 * Column order must match the indexes 0–3 handled in MyLabelProvider.getColumnText.
	 */
	public static final String[] COLUMN_NAME = { "商品", "单价", "数量", "小计" };
	private Text text_total;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public TableComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		SashForm sashForm = new SashForm(this, SWT.VERTICAL);

		// 创建Table的父容器,一个Composite
		Composite composite = new Composite(sashForm, SWT.BORDER);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Multiple rows can be selected, but delGoods ignores the selection and removes the last
		// list item.
		tableViewer = new TableViewer(composite,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI);

		table = tableViewer.getTable();

		// 为表格对象添加列
		for (int i = 0; i < COLUMN_NAME.length; i++) {
			TableColumn tc = new TableColumn(table, SWT.CENTER);
			tc.setText(COLUMN_NAME[i]);
			// The name column gets 300 px; price, quantity and subtotal get 80 px each.
			if (i == 0) {
				table.getColumn(i).setWidth(300);
			} else {
				table.getColumn(i).setWidth(80);
			}
		}
		// 设置默认排序
		tableViewer.setSorter(new ViewerSorter());
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// 设置Content Provider:内容提供者，生成内容
		tableViewer.setContentProvider(new MyContentProvider());
		// 设置Label Provider:标签提供者，生成标签
		tableViewer.setLabelProvider(new MyLabelProvider());
		// Providers must be set before the input; initData also creates goodsList here, which
		// calcTotalFee needs further down.
		tableViewer.setInput(initData());
		tableViewer.setColumnProperties(COLUMN_NAME);
		table.pack();

		Composite composite_1 = new Composite(sashForm, SWT.BORDER);
		composite_1.setLayout(new FormLayout());

		Label zongji = new Label(composite_1, SWT.NONE);
		FormData fd_zongji = new FormData();
		fd_zongji.top = new FormAttachment(0, 42);
		zongji.setLayoutData(fd_zongji);
		zongji.setText("总计：");

		text_total = new Text(composite_1, SWT.BORDER);
		// Pins the label's right edge 265 px from the panel's right edge; it is set on the label's
		// FormData, which is already attached.
		fd_zongji.right = new FormAttachment(100, -265);

		FormData fd_text_total = new FormData();
		fd_text_total.top = new FormAttachment(zongji, 0, SWT.TOP);
		fd_text_total.left = new FormAttachment(zongji, 25);
		text_total.setLayoutData(fd_text_total);
		// Must come after text_total is created, because calcTotalFee writes into it.
		text_total.setText(calcTotalFee().toString());

		Button btn_Settlement = new Button(composite_1, SWT.NONE);
		btn_Settlement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Payment is refused until the chosen version's gateway and partner (2.0: gateway2
				// and appid) are configured; TestData takes any version but "1" as 2.0.
				F2fpayConfig config = F2fpayConfig.getInstance();
				// config.version must not be null here, as equals is called on it.
				boolean version1 = config.version.equals("1");
				if (StringUtil.isEmpty(version1 ? config.gateway : config.gateway2)
						|| StringUtil.isEmpty(version1 ? config.partner : config.appid)) {
					MessageDialogUtil.openMessageBox(TableComposite.this.getShell(), SWT.DEFAULT, "提示",
							"请先配置参数");
					return;
				}
				// Recomputed at click time so Order.fee matches the current list, e.g. a single
				// item at 0.01 gives "0.01".
				Order.fee = calcTotalFee().toString();
				new QrBarWaveDialog(TableComposite.this.getShell()).open();
			}
		});
		FormData fd_btn_Settlement = new FormData();
		// Starts 5 px above the label's top so the button with the larger font lines up with the
		// total row.
		fd_btn_Settlement.top = new FormAttachment(zongji, -5, SWT.TOP);
		fd_btn_Settlement.right = new FormAttachment(100, -21);
		btn_Settlement.setLayoutData(fd_btn_Settlement);
		btn_Settlement.setText("  支付宝付款    ");
		btn_Settlement
				.setFont(SWTResourceManager.getFont("微软雅黑", 15, SWT.NORMAL));

		Button btn_add = new Button(composite_1, SWT.NONE);
		btn_add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addGoods();
			}
		});
		btn_add.setText("添加商品");
		FormData fd_btn_add = new FormData();
		fd_btn_add.top = new FormAttachment(0, 10);
		fd_btn_add.left = new FormAttachment(0, 10);
		btn_add.setLayoutData(fd_btn_add);

		Button btn_del = new Button(composite_1, SWT.NONE);
		btn_del.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				delGoods();
			}
		});
		btn_del.setText("删除商品");
		FormData fd_btn_del = new FormData();
		fd_btn_del.top = new FormAttachment(btn_add, 0, SWT.TOP);
		fd_btn_del.left = new FormAttachment(btn_add, 20);
		btn_del.setLayoutData(fd_btn_del);
		// The table part gets 5/7 of the height and the button panel 2/7.
		sashForm.setWeights(new int[] { 5, 2 });

		Button btn_config = new Button(composite_1, SWT.NONE);
		btn_config.setText("配置");
		FormData fd_btn_config = new FormData();
		fd_btn_config.top = new FormAttachment(btn_add, 30, SWT.TOP);
		btn_config.setLayoutData(fd_btn_config);
		btn_config.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				new F2fpayConfigDialog(TableComposite.this.getShell()).open();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		Button btn_query = new Button(composite_1, SWT.NONE);
		btn_query.setText("查询订单");
		FormData fd_btn_query = new FormData();
		fd_btn_query.top = new FormAttachment(btn_del, 30, SWT.TOP);
		// Placed 50 px right of the configuration button's left edge and 30 px below the delete
		// button's top.
		fd_btn_query.left = new FormAttachment(btn_config, 50, SWT.LEFT);
		btn_query.setLayoutData(fd_btn_query);
		btn_query.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				// 查询订单
				new WaitPayDialog(TableComposite.this.getShell(), SWT.CLOSE)
						.open();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Replaces goodsList with a new list holding one item at 0.01 and returns that same list, so
	 * the viewer and the total share it.
	 */
	public List<Goods> initData() {
		goodsList = new ArrayList<Goods>();
		goodsList.add(new Goods("口香糖", 0.01, 1));
		return goodsList;
	}

	public void addGoods() {
		// The suffix is the ceiling of a value in [0, 100), e.g. 0.374 × 100 = 37.4 gives 38, so
		// names can repeat.
		goodsList.add(new Goods("泡椒凤爪"
				+ ((int) Math.ceil(Math.random() * 100)), 0.01, 1));
		tableViewer.refresh();
		// The return value is not used; the call is made to rewrite text_total.
		calcTotalFee();
	}

	public void delGoods() {
		// An empty list returns early, since remove(size - 1) would be remove(-1) and throw.
		if (goodsList.size() < 1) {
			return;
		}
		goodsList.remove(goodsList.size() - 1);
		tableViewer.refresh();
		calcTotalFee();
	}

	public Double calcTotalFee() {
		Double total = 0.0;
		for (Goods goods : goodsList) {
			// Summed as decimals: ten 0.01 make 0.1, not 0.09999999999999999.
			total = BigDecimal.valueOf(total).add(BigDecimal.valueOf(goods.subtotal)).doubleValue();
		}
		// Written via Double.toString, e.g. two items at 0.01 show "0.02".
		text_total.setText(total.toString());
		return total;
	}

	// 实现内容提供者
	public class MyContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			// Returns null for any input that is not a List; this composite always passes
			// goodsList.
			if (inputElement instanceof List) {
				return ((List) inputElement).toArray();
			}
			return null;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	// 实现标签提供者
	public class MyLabelProvider implements ITableLabelProvider {
		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		/**
		 * Returning false means no property change forces a relabel; new values appear through
		 * tableViewer.refresh.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			// 元素是商品对象，每一列都显示对应的值
			Goods goods = (Goods) element;
			// Each index maps to one entry of COLUMN_NAME; fields are shown through string
			// concatenation, so a null name shows as "null".
			if (columnIndex == 0) {
				return goods.goodsName + "";
			} else if (columnIndex == 1) {
				return goods.price + "";
			} else if (columnIndex == 2) {
				return goods.num + "";
			} else if (columnIndex == 3) {
				return goods.subtotal + "";
			}
			return "";
		}
	}
}
