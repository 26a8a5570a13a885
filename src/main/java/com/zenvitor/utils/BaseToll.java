/*
 * Static helpers for the screens: request timestamps and MD5 signatures, checks on server replies,
 * screen width, view height, a BitmapUtils factory, file-to-Base64 encoding and the logout dialog.
 * Only the logout action touches shared state, clearing the login and child data held in Public
 * before reopening the login screen.
 */
package com.zenvitor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.example.appuninstalldemo.LoginActivity;
import com.lidroid.xutils.BitmapUtils;
import com.zenvitor.Dto.Public;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 公用工具
 */
public class BaseToll {

	/**
	 * 当前时间, 10位秒数
	 */
	public static String MilliTime_Ten() {
		// Drops the milliseconds, e.g. 1700000000123 ms becomes "1700000000".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 签名: 小写十六进制 MD5
	 */
	public static String Sing_Md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255 so negative bytes print as two hex digits; the 16 digest
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure yields an empty string instead of throwing.
			return "";
		}
	}

	public static boolean CheckJson(String errcode) {
		// Only the exact text "0" counts as success; null is false.
		return "0".equals(errcode);
	}

	/**
	 * 返回结果中是否有非空的 data
	 */
	public static boolean CheckData(JSONObject json) {
		String data = json.optString("data", "");
		// Requiring more than two characters treats "[]" and "{}" as no data, and a missing or
		// JSON-null data field is also no data.
		return !json.isNull("data") && data.length() > 2;
	}

	public static PhonePX GetPhonePX(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only the width in pixels is kept, as the display reports it at call time, so it follows
		// the current orientation.
		return new PhonePX(dm.widthPixels);
	}

	public static class PhonePX {
		private int sc_width;

		public PhonePX(int sc_width) {
			this.sc_width = sc_width;
		}

		public int getSc_width() {
			return sc_width;
		}
	}

	/**
	 * 设置控件高度(px)
	 */
	public static void SetList_itemHeight_int(int height, View view, Activity activity) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view not yet laid out has no params, so new ones are made with width matching the
			// parent.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		view.setLayoutParams(params);
	}

	public static BitmapUtils SetXutilBitmap(Activity activity) {
		return new BitmapUtils(activity);
	}

	/**
	 * 文件转 Base64, 读不到时返回 ""
	 */
	public static String BaseImageByUrl(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Base64.DEFAULT breaks the output into lines of 76 characters.
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 退出登录
	 */
	public static void ExitDialogRegist(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出登录吗")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Public.login_dto = null;
						Public.data_child = null;
						Intent intent = new Intent(activity, LoginActivity.class);
						// NEW_TASK with CLEAR_TASK removes every screen in the task, so back
						// cannot reach a logged-in screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(intent);
					}
				}).create().show();
	}
}
