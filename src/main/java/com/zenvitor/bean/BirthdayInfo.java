/*
 * Holds one birthday record as three strings: a text, an image address and the image's creation
 * time. Each field has a getter and a setter that store and return the value without checks.
 */
package com.zenvitor.bean;

public class BirthdayInfo {

	//生日信息
	
	//生日文本
	private String birthday_text;
	//生日图片创建时间
	private String birthday_image_create_at;
	//生日图片地址
	private String birthday_image;
	
	public String getBirthday_text() {
		return birthday_text;
	}
	public void setBirthday_text(String birthday_text) {
		this.birthday_text = birthday_text;
	}
	public String getBirthday_image_create_at() {
		return birthday_image_create_at;
	}
	public void setBirthday_image_create_at(String birthday_image_create_at) {
		this.birthday_image_create_at = birthday_image_create_at;
	}
	public String getBirthday_image() {
		return birthday_image;
	}
	public void setBirthday_image(String birthday_image) {
		this.birthday_image = birthday_image;
	} 
	
	
}
