/*
 * Plain holder for one comment's author name, time, text and author icon. Unlike the other data
 * classes here it has setters, so code can fill it field by field.
 */
package com.zenvitor.Dto_data;

/**
 * 一条文章评论
 */
public class Data_Comment_list {
	private String name;
	private String time;
	private String comment_content;
	private String user_icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
}
