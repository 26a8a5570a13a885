/*
 * Gson target for a reply whose data is a list of Data_Category_list posts, alongside string
 * errcode and errmsg.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_Category_list;
import java.util.List;

/**
 * post/list 的返回
 */
public class Request_Category_list {
	private String errcode;
	private String errmsg;
	private List<Data_Category_list> data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<Data_Category_list> getData() {
		return data;
	}
}
