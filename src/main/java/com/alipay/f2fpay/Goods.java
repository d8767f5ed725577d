/*
 * Sale line of name, unit price and quantity; its subtotal is price times num, computed only at
 * construction.
 */
package com.alipay.f2fpay;

public class Goods {
	public String goodsName;
	public Double price = 0.0;
	public int num = 1;
	public Double subtotal = 0.0;

	public Goods(String goodsName, Double price, int num) {
		super();
		this.goodsName = goodsName;
		this.price = price;
		this.num = num;
		this.subtotal = price * num;
	}
}
