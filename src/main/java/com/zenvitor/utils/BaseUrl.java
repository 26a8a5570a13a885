package com.zenvitor.utils;

/**
 * 服务器地址, 以 / 结尾; 整个应用只有这一个地址设置
 */
public class BaseUrl {
	public static String BaseUrl = "http://127.0.0.1:8089/";
}
