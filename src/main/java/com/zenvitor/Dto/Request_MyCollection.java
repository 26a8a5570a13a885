/*
 * Gson target for the collection reply; MyCollectionActivity keeps it and indexes getData() by
 * list row position.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_MyCollection;
import java.util.List;

/**
 * user/collection 的返回
 */
public class Request_MyCollection {
	private String errcode;
	private String errmsg;
	private List<Data_MyCollection> data;

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<Data_MyCollection> getData() {
		return data;
	}
}
