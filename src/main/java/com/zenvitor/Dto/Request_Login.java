/*
 * Gson target for login-style replies; LoginActivity and EditorActivity store the whole object in
 * Public.login_dto.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_Login;

/**
 * user/login 和 user/edit 的返回
 */
public class Request_Login {
	private String errcode;
	private String errmsg;
	private Data_Login data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public Data_Login getData() {
		return data;
	}
}
