/*
 * Article detail payload in which only the memo string is mapped.
 */
package com.zenvitor.Dto_data;

public class Data_Article_Details {
	private String memo;

	public String getMemo() {
		return memo;
	}
}
