/*
 * Gson target for the category reply: errcode, errmsg and a list of id and name pairs under data.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_Type_Category;
import java.util.List;

/**
 * post/category 的返回
 */
public class Request_Type_Category {
	private String errcode;
	private String errmsg;
	private List<Data_Type_Category> data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<Data_Type_Category> getData() {
		return data;
	}
}
