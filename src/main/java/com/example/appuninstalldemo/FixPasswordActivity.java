/*
 * Changes the logged-in user's password. Both fields must be non-empty; the old and new passwords
 * are then posted to user/password with a sign. A success reply shows a toast and closes the
 * screen.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvitor.Dto.Public;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class FixPasswordActivity extends BaseActivity {

	private EditText et_old, et_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixpassword);
		setMenuText(true, "修改密码", false, null);
		et_old = (EditText) findViewById(R.id.fix_et_old);
		et_new = (EditText) findViewById(R.id.fix_et_new);
		findViewById(R.id.fix_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.fix_btn) {
			// Passwords are not trimmed, so leading or trailing spaces are sent as typed.
			String oldpassword = et_old.getText().toString();
			String password = et_new.getText().toString();
			if (oldpassword.equals("") || password.equals("")) {
				ShowToast("请输入原密码和新密码");
			} else {
				FixPassword(oldpassword, password);
			}
		}
	}

	private void FixPassword(String oldpassword, String password) {
		ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		// Requires Public.login_dto to have been set by an earlier login.
		String uid = Public.login_dto.getData().getUid();
		nvp.add(new BasicNameValuePair("timestamp", time_cur));
		nvp.add(new BasicNameValuePair("uid", uid));
		nvp.add(new BasicNameValuePair("oldpassword", oldpassword));
		nvp.add(new BasicNameValuePair("password", password));
		// Sign input is timestamp, uid, old password and new password concatenated in that order,
		// matching the field order.
		nvp.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + uid + oldpassword + password)));
		nvp = HttpUtil.postresult(nvp);
		LoadDialog ld = new LoadDialog(this, true, "user/password");
		ld.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				// The reply is read as raw JSON and only errcode and errmsg are used; a reply that
				// is not JSON ends in the catch with the network toast.
				try {
					JSONObject json = new JSONObject(result);
					if (BaseToll.CheckJson(json.getString("errcode"))) {
						ShowToast("修改成功");
						finish();
					} else {
						ShowToast(json.getString("errmsg"));
					}
				} catch (Exception e) {
					ShowToast("请检查网络 ");
				}
			}
		}, nvp, null, null);
	}
}
