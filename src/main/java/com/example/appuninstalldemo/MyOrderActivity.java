/*
 * Lists the user's orders from user/order with MyOrderListAdapter. The reply is first opened as a
 * JSONObject to check errcode, and only its data array is handed to Gson.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenvitor.Dto.Public;
import com.zenvitor.adapter.MyOrderListAdapter;
import com.zenvitor.bean.OrderListItemVO;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylist);
		setMenuText(true, "我的订单", false, null);
		lv = (ListView) findViewById(R.id.mylist_lv);
		GetList();
	}

	private void GetList() {
		ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		String uid = Public.login_dto.getData().getUid();
		nvp.add(new BasicNameValuePair("timestamp", time_cur));
		nvp.add(new BasicNameValuePair("uid", uid));
		// Sign input is timestamp + uid.
		nvp.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + uid)));
		nvp = HttpUtil.postresult(nvp);
		LoadDialog ld = new LoadDialog(this, true, "user/order");
		ld.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (BaseToll.CheckJson(json.getString("errcode"))) {
						// The array is turned back into text for Gson, and the TypeToken carries
						// the ArrayList<OrderListItemVO> element type, which a plain class literal
						// cannot express because of erasure.
						ArrayList<OrderListItemVO> list = GetGson().fromJson(json.getJSONArray("data").toString(),
								new TypeToken<ArrayList<OrderListItemVO>>() {}.getType());
						lv.setAdapter(new MyOrderListAdapter(MyOrderActivity.this, list));
					} else {
						ShowToast(json.getString("errmsg"));
					}
				} catch (Exception e) {
					// Any parsing error, such as a missing errcode or data key, ends here.
					ShowToast("请检查网络 ");
				}
			}
		}, nvp, null, null);
	}
}
