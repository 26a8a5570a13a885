/*
 * Plain string holder for one shop category, filled through setters: id, display name, parent id
 * and template value.
 */
package com.zenvitor.bean;

/**
 * 商城分类
 */
public class FiveFramentInfo {
	private String product_category_id;
	private String name;
	private String pid;
	private String product_category_tpl;

	public String getProduct_category_id() {
		return product_category_id;
	}

	public void setProduct_category_id(String product_category_id) {
		this.product_category_id = product_category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProduct_category_tpl() {
		return product_category_tpl;
	}

	public void setProduct_category_tpl(String product_category_tpl) {
		this.product_category_tpl = product_category_tpl;
	}
}
