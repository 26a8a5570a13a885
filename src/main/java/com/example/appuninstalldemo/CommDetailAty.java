/*
 * Product detail screen that shows the price passed in the Intent and places a one-item order for
 * the logged-in user when the buy button is pressed. The product and order fields from the reply
 * are copied into a Bundle under the keys that OrderDetailAty reads, and that screen is then
 * opened.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 商品详情: 价格和购买
 */
public class CommDetailAty extends BaseActivity {

	/**
	 * Product id from the "id" extra, sent as product_id and also used in the sign.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_detail);
		setMenuText(true, "商品详情", false, null);
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.comm_price)).setText("￥" + getIntent().getStringExtra("price"));
		findViewById(R.id.comm_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With no login, Public.login_dto is null, so this call chain throws and the
					// catch shows the login prompt.
					buy(Public.login_dto.getData().getUid());
				} catch (Exception e) {
					ShowToast("请先登录");
				}
			}
		});
	}

	/**
	 * 下单一件, 签名同 CalendarFragmentAty.getOrder: 时间 + 商品 + 数量 + uid
	 */
	private void buy(String uid) {
		ArrayList<BasicNameValuePair> mlist = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		mlist.add(new BasicNameValuePair("timestamp", time_cur));
		mlist.add(new BasicNameValuePair("product_id", id));
		mlist.add(new BasicNameValuePair("amount", "1"));
		mlist.add(new BasicNameValuePair("uid", uid));
		// The signed string joins timestamp, product id, amount and uid with no separator, in the
		// same order as the fields above; for id "42" and uid "7" it is the timestamp followed by
		// "4217".
		mlist.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + id + "1" + uid)));
		mlist = HttpUtil.postresult(mlist);
		new LoadDialog(this, true, "product/buy").execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (!BaseToll.CheckJson(json.getString("errcode"))) {
						ShowToast(json.getString("errmsg"));
						return;
					}
					JSONObject json_data = json.getJSONObject("data");
					Bundle bundle = new Bundle();
					bundle.putString("picaddress", json_data.getString("product_thumb"));
					bundle.putString("name", json_data.getString("product_name"));
					bundle.putString("intro", json_data.getString("product_intro"));
					// The key is spelled "prince" because OrderDetailAty reads that exact key.
					bundle.putString("prince", json_data.getString("product_nowprice"));
					bundle.putString("ordernum", json_data.getString("order_number"));
					bundle.putString("count", "1");
					bundle.putString("hadPayedCalendar", json_data.getString("hadPayedCalendar"));
					ToIntent(OrderDetailAty.class, bundle, false);
				} catch (Exception e) {
					ShowToast("请检查网络");
				}
			}
		}, mlist, null, null);
	}
}
