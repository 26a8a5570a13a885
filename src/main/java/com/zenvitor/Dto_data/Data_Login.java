/*
 * User data from the login or edit reply. child_id is a plain string that MyTaskActivity sends,
 * while child is a nested object that LoginActivity caches in Public.data_child. Points is the
 * only field with a setter.
 */
package com.zenvitor.Dto_data;

public class Data_Login {
	private String uid;
	private String username;
	private String mobile;
	private String image;
	private String points;
	private String location;
	private String child_id;
	private Data_Child child;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getImage() {
		return image;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getLocation() {
		return location;
	}

	public String getChild_id() {
		return child_id;
	}

	public Data_Child getChild() {
		return child;
	}

}
