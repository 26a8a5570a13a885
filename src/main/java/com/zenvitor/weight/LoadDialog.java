/*
 * Sends a form POST to BaseUrl plus a path on a worker thread and delivers the reply to a CallBack
 * on the main thread. execute checks connectivity first and may show a ProgressDialog. It then
 * starts a thread that calls post, and a main-looper Handler runs the dismissal and the callback.
 * The dialog field is shared between execute and that posted runnable.
 */
package com.zenvitor.weight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenvitor.utils.BaseUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 后台发送 POST 请求, 在主线程回调结果: 回复内容; 无网络 "404"; 请求失败 "504"; 服务器出错 null
 */
public class LoadDialog {

	public interface CallBack {
		void getResult(String result);
	}

	Activity activity;
	boolean showDialog;
	String path;
	boolean cancelable = false;
	ProgressDialog dialog;

	public LoadDialog(Activity activity, boolean showDialog, String path) {
		this.activity = activity;
		this.showDialog = showDialog;
		this.path = path;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * 后两个参数未使用
	 */
	public void execute(final CallBack callBack, final ArrayList<BasicNameValuePair> list, Object arg2, Object arg3) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active or connected network, the callback runs at once on the caller's thread,
		// and no dialog or thread is created.
		if (info == null || !info.isConnected()) {
			callBack.getResult("404");
			return;
		}
		if (showDialog) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("加载中...");
			dialog.setCancelable(cancelable);
			dialog.show();
		}
		// BaseUrl is read on each call, so changing it at runtime redirects later requests.
		final String url = BaseUrl.BaseUrl + path;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String result = post(url, list);
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// The field is read when the reply arrives, so this dismisses the
							// dialog most recently shown by this instance. A failed dismiss is
							// swallowed so that the callback still runs.
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
						}
						callBack.getResult(result);
					}
				});
			}
		}.start();
	}

	private static String post(String url, ArrayList<BasicNameValuePair> list) {
		try {
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair pair : list) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Each pair becomes name=value, URL-encoded and joined by '&'. A null value is
				// sent empty, so [(a, "x y"), (b, null)] gives a=x+y&b=.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 yields null. Exceptions such as timeouts fall through to
			// the catch instead.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return "504";
		}
	}
}
