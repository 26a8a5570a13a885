/*
 * One task row: id, name and the user's task time, all stored as strings.
 */
package com.zenvitor.Dto_data;

public class Data_task_details {
	private String task_id;
	private String task_name;
	private String user_task_time;

	public String getTask_id() {
		return task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public String getUser_task_time() {
		return user_task_time;
	}
}
