/*
 * Gson target for the reply: errcode and errmsg as strings, plus one Data_Article_Details object
 * under data.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_Article_Details;

/**
 * article/details 的返回
 */
public class Request_Article_Details {
	private String errcode;
	private String errmsg;
	private Data_Article_Details data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public Data_Article_Details getData() {
		return data;
	}
}
