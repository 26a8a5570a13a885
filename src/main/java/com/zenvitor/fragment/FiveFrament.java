/*
 * Shows a product catalogue as a row of category tabs with a product list or grid under it.
 * getData posts to "product/category" and parses the reply into arrayList; only then does init
 * build one tab per category and click the first. Each tab click posts to "product/list" for its
 * category and shows either the ListView or the GridView, depending on the category's template
 * value. A parsed reply replaces listInfos, and a message to handler attaches a new adapter. Item
 * clicks in either view open CommDetailAty with the product's id and current price, read from
 * listInfos.
 */
package com.zenvitor.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitor.adapter.FiveLvadapter;
import com.zenvitor.bean.FiveFramentInfo;
import com.zenvitor.bean.FiveListInfo;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;
import com.example.appuninstalldemo.CommDetailAty;
import com.example.appuninstalldemo.MainActivity_Main;
import com.example.appuninstalldemo.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiveFrament extends Fragment implements AdapterView.OnItemClickListener{
	private View view;
	/**
	 * Indicator views, one per tab in tab order, so index i here is the indicator of tab i;
	 * setBackColor colours them.
	 */
	private ArrayList<View> list;
	MainActivity_Main activity;
	private ListView lv;
	private GridView gv;
	private FiveLvadapter adapter;
	private FiveLvadapter adapter2;
	private ArrayList<FiveFramentInfo> arrayList;
	private ArrayList<FiveListInfo> listInfos;
	View loadview=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_five, container, false);
		activity=(MainActivity_Main) getActivity();
		getData();
		return view;
	}
	/**
	 * Needs arrayList filled first, so it is only called from the getData callback.
	 */
	private void init(){
		LinearLayout llt=(LinearLayout) view.findViewById(R.id.five_llt);
		 lv=(ListView) view.findViewById(R.id.five_lv);
		 gv=(GridView) view.findViewById(R.id.five_gv);
		 gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		 lv.setOnItemClickListener(this);
		 gv.setOnItemClickListener(this);
		int px=getPixels();
		list=new ArrayList<View>();
		for (int i = 0; i < arrayList.size(); i++) {
			final View inflate=View.inflate(getActivity(), R.layout.five_fragment_style, null);
			TextView tv=(TextView) inflate.findViewById(R.id.five_style_tv);
			final View view =inflate.findViewById(R.id.five_style_view);
			tv.setText(arrayList.get(i).getName());
			// The tab's id is its index, which the click handler uses to look up its category in
			// arrayList and to pick the indicator to highlight.
			inflate.setId(i);	
			
			list.add(view);
			// Each tab is a quarter of the screen width; on a 1080 px wide screen each tab is 270
			// px wide.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(px/4, LinearLayout.LayoutParams.MATCH_PARENT);
			inflate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					FiveFramentInfo moreInfo = arrayList.get(inflate.getId());
					String type=moreInfo.getProduct_category_tpl();
					String id=moreInfo.getProduct_category_id();
					// Template "1" shows the vertical ListView; any other value shows the
					// GridView.
					if (type.equals("1")) {
						getListData(id,"1");
						gv.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}else {
						getListData(id,"2");
						gv.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
					setBackColor(inflate.getId());
				}
			});
			llt.addView(inflate,params);
			
			// Clicking the first tab loads its products and highlights it; with no categories, no
			// tab exists and no product list is requested.
			if (i==0) {
				inflate.performClick();
			}
		}
		
	}
	
	/**
	 * Colours the indicator at position and clears the rest; with four tabs and position 2, index
	 * 2 gets the highlight colour and indices 0, 1 and 3 become fully transparent.
	 */
	private void setBackColor(int position){
		
		for (int i = 0; i < list.size(); i++) {
			if (i==position) {
				list.get(i).setBackgroundColor(Color.parseColor("#f09549"));
			}else {
				list.get(i).setBackgroundColor(Color.parseColor("#00000000"));
			}
			
		}
		
	}
	
	private int getPixels(){
		 DisplayMetrics dm = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels= dm.widthPixels;
		return widthPixels;
	}
	/**
	 * Builds a fresh adapter from the current listInfos: message 1 fills the ListView and message
	 * 2 fills the GridView, passing the matching mode string to FiveLvadapter.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				
				adapter=new FiveLvadapter(activity, listInfos, "1",activity);
				lv.setAdapter(adapter);
				break;
			case 2:
				adapter2=new FiveLvadapter(activity, listInfos, "2",activity);
				gv.setAdapter(adapter2);
				break;

			default:
				break;
			}
			
		}
		
	};
	
	private void getData(){
		ArrayList<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
		String time_cur=BaseToll.MilliTime_Ten();
		list.add(new BasicNameValuePair("timestamp", time_cur));
		list.add(new BasicNameValuePair("pid", "0"));
		// The sign is BaseToll.Sing_Md5 of the timestamp followed by the pid value.
		list.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur+"0")));
		// The list returned by HttpUtil.postresult, not the one built above, is what execute
		// receives.
		list=HttpUtil.postresult(list);
		 LoadDialog tast=new LoadDialog(activity, true, "product/category");
		 tast.execute(new LoadDialog.CallBack() {
			
			@Override
			public void getResult(String result) {
				// The list is replaced before parsing, so a parse error partway keeps the
				// categories read so far, and init still runs on them.
				arrayList=new ArrayList<FiveFramentInfo>();
				if (result!=null) {
					try {
						JSONObject json=new JSONObject(result);
						JSONArray jsonArray=json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							FiveFramentInfo info=new FiveFramentInfo();
							info.setProduct_category_id(jsonObject.getString("product_category_id"));
							info.setName(jsonObject.getString("name"));
							info.setPid(jsonObject.getString("pid"));
							info.setProduct_category_tpl(jsonObject.getString("product_category_tpl"));
							arrayList.add(info);
						}
						
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					init();
				}else {
					activity.ShowToast("请检查网络 ");
				}
			}
		}	,list,null,null);
	}
	
	private void getListData(String id,String type){
		ArrayList<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
		String time_cur=BaseToll.MilliTime_Ten();
		list.add(new BasicNameValuePair("timestamp", time_cur));
		list.add(new BasicNameValuePair("product_category_id", id));
		// Signed like getData, over the timestamp followed by the category id.
		list.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur+id)));
		list=HttpUtil.postresult(list);
		 LoadDialog tast=new LoadDialog(activity, true, "product/list");
		 tast.execute(new LoadDialog.CallBack() {
			
			@Override
			public void getResult(String result) {
				if (result!=null) {
					try {
						JSONObject json=new JSONObject(result);
						ArrayList<FiveListInfo> infos=new ArrayList<FiveListInfo>();
						String data = json.getString("data");
						// A data string shorter than five characters, such as an empty array "[]"
						// of length 2, counts as no products.
						if (data.length()>=5) {
							JSONArray jsonArray=json.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								FiveListInfo info=new FiveListInfo();
								info.setProduct_id(jsonObject.getString("product_id"));
								info.setProduct_name(jsonObject.getString("product_name"));
								info.setProduct_intro(jsonObject.getString("product_intro"));
								info.setProduct_androiddesc(jsonObject.getString("product_androiddesc"));
								info.setProduct_quantity(jsonObject.getString("product_quantity"));
								info.setProduct_oldprice(jsonObject.getString("product_oldprice"));
								info.setProduct_nowprice(jsonObject.getString("product_nowprice"));
								info.setProduct_thumb(jsonObject.getString("product_thumb"));
								info.setProduct_image(jsonObject.getString("product_image"));
								info.setProduct_date(jsonObject.getString("product_date"));
								info.setProduct_desc(jsonObject.getString("product_desc"));
								infos.add(info);
							}
							listInfos=infos; // 整张表读完才换, 读错时仍用旧表
							
							// The type passed in by the tab click picks which view the handler
							// fills.
							if (type.equals("1")) {
								handler.sendEmptyMessage(1);
							}else {
								handler.sendEmptyMessage(2);
							}
							
						}else {
							// An empty category hides both views, even the one the tab click just
							// made visible; listInfos keeps the previous category's products.
							lv.setVisibility(View.GONE);
							gv.setVisibility(View.GONE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}else {
					activity.ShowToast("请检查网络 ");
				}
			}
		}	,list,null,null);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bun=new Bundle();
		// The clicked position indexes listInfos, the list the last attached adapter was built
		// from.
		bun.putString("id", listInfos.get(arg2).getProduct_id());
		bun.putString("price", listInfos.get(arg2).getProduct_nowprice());
		// Both views open the same detail screen with the same bundle; clicks from any other view
		// are ignored.
		switch (arg0.getId()) {
		case R.id.five_lv:
			activity.ToIntent(CommDetailAty.class, bun,false);
			break;
		case R.id.five_gv:
			activity.ToIntent(CommDetailAty.class, bun,false);
			break;
		default:
			break;
		}
		
	}



}
