/*
 * One post in a post/list reply: id, type, text, creation time and a list of content strings, all
 * exposed through getters only.
 */
package com.zenvitor.Dto_data;

import java.util.List;

public class Data_Category_list {
	private String post_id;
	private String post_type;
	private String post_text;
	private String post_create_at;
	private List<String> post_content;

	public String getPost_id() {
		return post_id;
	}

	public String getPost_type() {
		return post_type;
	}

	public String getPost_text() {
		return post_text;
	}

	public String getPost_create_at() {
		return post_create_at;
	}

	public List<String> getPost_content() {
		return post_content;
	}
}
