/*
 * Holds one calendar month as strings: its number, how many pictures it needs and the saved
 * picture paths joined by "|".
 */
package com.zenvitor.bean;

/**
 * 台历一个月: 序号, 需要的图片张数, 图片地址(用|隔开)
 */
public class CalendarInfo {
	private String number;
	private String picsize;
	private String picaddress;

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPicsize() {
		return picsize;
	}

	/**
	 * The month page parses this with Integer.valueOf, so it must hold a plain whole number.
	 */
	public void setPicsize(String picsize) {
		this.picsize = picsize;
	}

	public String getPicaddress() {
		return picaddress;
	}

	public void setPicaddress(String picaddress) {
		this.picaddress = picaddress;
	}
}
