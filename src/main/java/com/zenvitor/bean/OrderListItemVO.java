/*
 * Holds one row of the user's orders: number, product name, date, order status text, payment id
 * and payment status text. It has only getters, so the fields stay null unless something writes
 * the private fields directly.
 */
package com.zenvitor.bean;

/**
 * 我的订单一行
 */
public class OrderListItemVO {
	private String order_number;
	private String product_name;
	private String order_date;
	private String order_status_name;
	private String order_pay_id;
	private String order_pay_status_name;

	public String getOrder_number() {
		return order_number;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getOrder_date() {
		return order_date;
	}

	public String getOrder_status_name() {
		return order_status_name;
	}

	public String getOrder_pay_id() {
		return order_pay_id;
	}

	public String getOrder_pay_status_name() {
		return order_pay_status_name;
	}
}
