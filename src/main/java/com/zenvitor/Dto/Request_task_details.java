/*
 * Gson target for the task list; MyTaskActivity checks errcode and passes the whole object to
 * Task_DetailsAdapter.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_task_details;
import java.util.List;

/**
 * task/list 的返回
 */
public class Request_task_details {
	private String errcode;
	private String errmsg;
	private List<Data_task_details> data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<Data_task_details> getData() {
		return data;
	}
}
