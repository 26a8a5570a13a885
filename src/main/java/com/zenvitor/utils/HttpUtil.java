/*
 * Appends the pair from=android to the caller's parameter list and hands back that same list,
 * ready for a POST.
 */
package com.zenvitor.utils;

import com.zenvitor.Dto.Public;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {

	/**
	 * 每个请求都带上来源 from=android
	 */
	public static ArrayList<BasicNameValuePair> postresult(ArrayList<BasicNameValuePair> list) {
		list.add(new BasicNameValuePair("from", Public.ANDROID));
		return list;
	}
}
