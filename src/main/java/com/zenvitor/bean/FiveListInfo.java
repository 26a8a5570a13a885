/*
 * Plain string holder for one shop product. FiveLvadapter reads name, current and old price and
 * thumbnail; intro, Android description, quantity, image, date and description have setters but no
 * getters in this class.
 */
package com.zenvitor.bean;

/**
 * 商城商品
 */
public class FiveListInfo {
	private String product_id;
	private String product_name;
	private String product_intro;
	private String product_androiddesc;
	private String product_quantity;
	/**
	 * Both prices are shown after a "￥" prefix with no formatting, so the stored text is exactly
	 * what the user sees.
	 */
	private String product_oldprice;
	private String product_nowprice;
	/**
	 * A path relative to the server base; FiveLvadapter prefixes BaseUrl.BaseUrl, and ImageLoader
	 * names its cached file by the last path segment.
	 */
	private String product_thumb;
	private String product_image;
	private String product_date;
	private String product_desc;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setProduct_intro(String product_intro) {
		this.product_intro = product_intro;
	}

	public void setProduct_androiddesc(String product_androiddesc) {
		this.product_androiddesc = product_androiddesc;
	}

	public void setProduct_quantity(String product_quantity) {
		this.product_quantity = product_quantity;
	}

	public String getProduct_oldprice() {
		return product_oldprice;
	}

	public void setProduct_oldprice(String product_oldprice) {
		this.product_oldprice = product_oldprice;
	}

	public String getProduct_nowprice() {
		return product_nowprice;
	}

	public void setProduct_nowprice(String product_nowprice) {
		this.product_nowprice = product_nowprice;
	}

	public String getProduct_thumb() {
		return product_thumb;
	}

	public void setProduct_thumb(String product_thumb) {
		this.product_thumb = product_thumb;
	}

	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}

	public void setProduct_date(String product_date) {
		this.product_date = product_date;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}
}
