/*
 * Login screen that takes a mobile number and password and posts them to user/login. On success it
 * stores the reply in Public.login_dto and its child in Public.data_child, then opens
 * MainActivity_Main. The screens here that read Public.login_dto depend on this step having run.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_Login;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登录 (启动界面)
 */
public class LoginActivity extends BaseActivity {

	private EditText et_mobile, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setMenuText(false, "登录", false, null);
		et_mobile = (EditText) findViewById(R.id.login_et_mobile);
		et_password = (EditText) findViewById(R.id.login_et_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.login_btn) {
			// The mobile number is trimmed but the password is not, so any spaces in a password
			// are kept.
			String mobile = et_mobile.getText().toString().trim();
			String password = et_password.getText().toString();
			if (mobile.equals("") || password.equals("")) {
				ShowToast("请输入手机号和密码");
			} else {
				Login(mobile, password);
			}
		}
	}

	private void Login(String mobile, String password) {
		ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		nvp.add(new BasicNameValuePair("timestamp", time_cur));
		nvp.add(new BasicNameValuePair("mobile", mobile));
		nvp.add(new BasicNameValuePair("password", password));
		// Sign input is timestamp + mobile + password, in field order.
		nvp.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + mobile + password)));
		nvp = HttpUtil.postresult(nvp);
		LoadDialog ld = new LoadDialog(this, true, "user/login");
		ld.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				// The callback can get null or the strings "504" and "404" instead of a body;
				// these are checked before parsing so each gets its own message.
				if (result == null || result.equals("504")) {
					ShowToast("请检查网络 ");
				} else if (result.equals("404")) {
					ShowToast("请先连接网络 ");
				} else {
					try {
						Request_Login dto = GetGson().fromJson(result, Request_Login.class);
						if (BaseToll.CheckJson(dto.getErrcode())) {
							Public.login_dto = dto;
							// Stored separately so the child data can be read without going
							// through login_dto.
							Public.data_child = dto.getData().getChild();
							ToIntent(MainActivity_Main.class, null, true);
						} else {
							ShowToast(dto.getErrmsg());
						}
					} catch (Exception e) {
						ShowToast("请检查网络 ");
					}
				}
			}
		}, nvp, null, null);
	}
}
