/*
 * Child record inside the login data; only its id is mapped.
 */
package com.zenvitor.Dto_data;

public class Data_Child {
	private String child_id;

	public String getChild_id() {
		return child_id;
	}
}
