/*
 * One post category, given as an id and a display name.
 */
package com.zenvitor.Dto_data;

public class Data_Type_Category {
	private String post_category_id;
	private String post_category_name;

	public String getPost_category_id() {
		return post_category_id;
	}

	public String getPost_category_name() {
		return post_category_name;
	}
}
