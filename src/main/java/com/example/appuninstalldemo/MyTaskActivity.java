/*
 * Lists the tasks of the logged-in user's child from task/list, posting child_id and uid with a
 * sign. Task_DetailsAdapter draws the rows and is given a width of one sixth of the screen.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.widget.ListView;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_task_details;
import com.zenvitor.adapter.Task_DetailsAdapter;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的任务, 完成一个任务得5蜜豆
 */
public class MyTaskActivity extends BaseActivity {

	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylist);
		setMenuText(true, "我的任务", false, null);
		lv = (ListView) findViewById(R.id.mylist_lv);
		GetList();
	}

	private void GetList() {
		ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		// child_id is taken from the login data, not from Public.data_child.
		String child_id = Public.login_dto.getData().getChild_id();
		String uid = Public.login_dto.getData().getUid();
		nvp.add(new BasicNameValuePair("timestamp", time_cur));
		nvp.add(new BasicNameValuePair("child_id", child_id));
		nvp.add(new BasicNameValuePair("uid", uid));
		// Sign input is timestamp, child_id and uid, joined in the order they are sent.
		nvp.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + child_id + uid)));
		nvp = HttpUtil.postresult(nvp);
		LoadDialog ld = new LoadDialog(this, true, "task/list");
		ld.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				try {
					// Gson maps errcode, errmsg and the data list; a reply it cannot parse goes to
					// the catch.
					Request_task_details dto = GetGson().fromJson(result, Request_task_details.class);
					if (BaseToll.CheckJson(dto.getErrcode())) {
						// One sixth of the width from GetPhonePX; a width of 720 gives 120.
						lv.setAdapter(new Task_DetailsAdapter(BaseToll.GetPhonePX(MyTaskActivity.this).getSc_width() / 6, dto,
								MyTaskActivity.this));
					} else {
						ShowToast(dto.getErrmsg());
					}
				} catch (Exception e) {
					ShowToast("请检查网络 ");
				}
			}
		}, nvp, null, null);
	}
}
