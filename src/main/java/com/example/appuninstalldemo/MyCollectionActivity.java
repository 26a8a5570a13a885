/*
 * Lists the user's saved articles from user/collection. The reply is kept in the dto field.
 * Tapping a row uses its position to index dto.getData() and opens Web_ArticleActivity with that
 * article's id and title.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_MyCollection;
import com.zenvitor.adapter.MyColletion_ListAdapter;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的收藏, 点一行打开文章
 */
public class MyCollectionActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Set by the GetList callback and read by the click listener. Rows exist only after a
	 * successful reply, so dto is set by the time a row is tapped.
	 */
	Request_MyCollection dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylist);
		setMenuText(true, "我的收藏", false, null);
		lv = (ListView) findViewById(R.id.mylist_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle b = new Bundle();
				// The article id goes under the key "test" and the title under "article_name".
				b.putString("test", dto.getData().get(arg2).getArticle_id());
				b.putString("article_name", dto.getData().get(arg2).getTitle());
				ToIntent(Web_ArticleActivity.class, b, false);
			}
		});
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
		LoadDialog ld = new LoadDialog(this, true, "user/collection");
		ld.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				try {
					// Gson maps the reply onto Request_MyCollection; a body that is not valid JSON
					// throws and ends in the catch.
					dto = GetGson().fromJson(result, Request_MyCollection.class);
					if (BaseToll.CheckJson(dto.getErrcode())) {
						lv.setAdapter(new MyColletion_ListAdapter(dto, MyCollectionActivity.this));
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
