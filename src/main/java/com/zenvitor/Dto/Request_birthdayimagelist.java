/*
 * Gson target for a reply whose data is a list of BirthdayInfo, next to string errcode and errmsg.
 */
package com.zenvitor.Dto;

import com.zenvitor.bean.BirthdayInfo;
import java.util.List;

/**
 * child/birthdayimagelist 的返回
 */
public class Request_birthdayimagelist {
	private String errcode;
	private String errmsg;
	private List<BirthdayInfo> data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<BirthdayInfo> getData() {
		return data;
	}
}
