/*
 * Process-wide static state shared by the screens: LoginActivity fills login_dto and data_child,
 * and other screens read them without passing them along.
 */
package com.zenvitor.Dto;

import com.zenvitor.Dto_data.Data_Child;

/**
 * 全局数据
 */
public class Public {
	/** 登录返回的用户信息, 未登录为 null */
	public static Request_Login login_dto;
	public static Data_Child data_child;
	/** 日记分类 */
	public static Request_Type_Category category;
	/** 拍照的文件名 */
	public static String fileName;
	/** 成长日记界面是否需要重新加载 */
	public static boolean isRefresh = true;
	/** 图片缓存目录, 在外部存储下 */
	public static String photochace = "Zenvitor/photochace";
	public static final String ANDROID = "android";
}
