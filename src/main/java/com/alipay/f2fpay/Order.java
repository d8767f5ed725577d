package com.alipay.f2fpay;

/**
 * 订单信息
 * 
 */
public class Order {
	/**
	 * Static and shared: one order is prepared at a time, and each payment choice overwrites these
	 * fields.
	 */
	public static String title = "";// 标题
	public static String fee = "";// 总价
	public static String danamicId="";//扫描账号或编号
	/**
	 * Set to "soundwave", "barcode" or "qrcode" by QrBarWaveDialog.
	 */
	public static String dynamicIdType="soundwave";//扫描账号或编号的类型
}
