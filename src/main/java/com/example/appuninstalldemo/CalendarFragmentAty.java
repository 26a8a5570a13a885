/*
 * Edits a twelve-month photo calendar and orders it. A local table of twelve rows, one per month,
 * is loaded into the static calendarInfos list and shown as twelve pages in a ViewPager with a row
 * of dot indicators. The select-picture button broadcasts a per-month action for the current page.
 * The buy button checks that every month has pictures, then uploads the months one by one: each
 * upload reports back to the handler, which starts the next month until all twelve are done and
 * then requests an order and opens OrderDetailAty.
 */
package com.example.appuninstalldemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitor.Dto.Public;
import com.zenvitor.adapter.Calender_Fragment_Adapter;
import com.zenvitor.bean.CalendarInfo;
import com.zenvitor.filestore.AirDBHelper;
import com.zenvitor.fragment.Calender_Eight_Fragment;
import com.zenvitor.fragment.Calender_Eleven_Fragment;
import com.zenvitor.fragment.Calender_Five_Fragment;
import com.zenvitor.fragment.Calender_Four_Fragment;
import com.zenvitor.fragment.Calender_Nine_Fragment;
import com.zenvitor.fragment.Calender_One_Fragment;
import com.zenvitor.fragment.Calender_Seven_Fragment;
import com.zenvitor.fragment.Calender_Six_Fragment;
import com.zenvitor.fragment.Calender_Ten_Fragment;
import com.zenvitor.fragment.Calender_Three_Fragment;
import com.zenvitor.fragment.Calender_Twelve_Fragment;
import com.zenvitor.fragment.Calender_Two_Fragment;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragmentAty extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Context for the helpers below; it is set in onCreate before database() and init() use it.
	 */
	Activity activity;
	private ViewPager vp;
	Calender_Fragment_Adapter fragment_Adapter;
	ArrayList<Fragment> fragments;
	private BrocastFrg receiver;
	Calender_One_Fragment one_Fragment;
	Calender_Two_Fragment two_Fragment;
	Calender_Three_Fragment three_Fragment;
	Calender_Four_Fragment four_Fragment;
	Calender_Five_Fragment five_Fragment;
	Calender_Six_Fragment six_Fragment;
	Calender_Seven_Fragment seven_Fragment;
	Calender_Eight_Fragment eight_Fragment;
	Calender_Nine_Fragment nine_Fragment;
	Calender_Ten_Fragment ten_Fragment;
	Calender_Eleven_Fragment eleven_Fragment;
	Calender_Twelve_Fragment twelve_Fragment;
	/**
	 * Replaced with a new list on every isdata() call, so anything holding the old reference keeps
	 * stale rows. Rows sit in cursor order, and getBitmapStr treats index i as month i+1.
	 */
	public static ArrayList<CalendarInfo> calendarInfos;
	/**
	 * Index of the visible page, 0 to 11, kept up to date by onPageSelected and read by onClick.
	 */
	private int page = 0;
	private ImageView[] imageViews;
	private AirDBHelper db;
	private AlertDialog dlg;

	private String child_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_fragment_aty);
		activity = this;
		receiver = new BrocastFrg();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fragment_adapter");
		// Registered before the list is first loaded and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		database();
		init();
		addView();
	}

	/**
	 * 获取图库数据
	 */
	private void database() {
		// On the very first run the table is empty, so twelve default rows are seeded.
		if (!isdata()) {
			setdata();
		}
		// Called again so calendarInfos also holds the rows that setdata just inserted.
		isdata();
	}

	private void init() {
		setMenuText(true, "台历", false, null);
		vp = (ViewPager) findViewById(R.id.calendar_fragment_vp);
		vp.setOnPageChangeListener(this);
		findViewById(R.id.calendar_fragment_tv_selectpic).setOnClickListener(
				this);
		findViewById(R.id.calendar_fragment_tv_buy).setOnClickListener(this);

		LinearLayout llt_point = (LinearLayout) findViewById(R.id.calendar_fragment_llt_point);
		{
			imageViews = new ImageView[12];
			// The twelve dots line up with the twelve pages added in addView, and dot 0 starts out
			// focused to match the first page.
			for (int i = 0; i < 12; i++) {
				ImageView imageView = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
						1);
				imageView.setLayoutParams(params);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setImageResource(R.drawable.focused);
				} else {
					imageViews[i].setImageResource(R.drawable.unfocused);
				}

				llt_point.addView(imageViews[i]);
			}
		}

	}

	private void addView() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new Calender_One_Fragment());
		fragments.add(new Calender_Two_Fragment());
		fragments.add(new Calender_Three_Fragment());
		fragments.add(new Calender_Four_Fragment());
		fragments.add(new Calender_Five_Fragment());
		fragments.add(new Calender_Six_Fragment());
		fragments.add(new Calender_Seven_Fragment());
		fragments.add(new Calender_Eight_Fragment());
		fragments.add(new Calender_Nine_Fragment());
		fragments.add(new Calender_Ten_Fragment());
		fragments.add(new Calender_Eleven_Fragment());
		fragments.add(new Calender_Twelve_Fragment());

		fragment_Adapter = new Calender_Fragment_Adapter(
				getSupportFragmentManager(), fragments);
		vp.setAdapter(fragment_Adapter);
	}

	/**
	 * 检查数据库是否含有数据
	 * 
	 * @return 是否含有数据
	 */
	private boolean isdata() {
		// Each call opens a new helper and closes it before returning, and the db field keeps the
		// last one for setdata.
		db = new AirDBHelper(activity);
		boolean flag = true;
		db.open();
		calendarInfos = new ArrayList<CalendarInfo>();
		Cursor cursor = db.searchDb();
		if (cursor.getCount() == 0) {
			flag = false;
		} else {
			if (cursor.moveToFirst()) {
				do {
					CalendarInfo info = new CalendarInfo();
					// Column 0 holds the month number, column 1 the picture count and column 2 the
					// picture paths.
					info.setNumber(cursor.getString(0));
					info.setPicaddress(cursor.getString(2));
					info.setPicsize(cursor.getString(1));
					calendarInfos.add(info);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return flag;
	}

	private void setdata() {
		// Seeds rows numbered "0" to "11", each with an empty string and a random count, and opens
		// and closes the database around each insert.
		for (int i = 0; i < 12; i++) {
			db.open();
			int size = createSize();
			db.insertDb(i + "", "", size + "");
			db.close();
		}
	}

	/**
	 * 获取随机size(1到3)
	 */
	public int createSize() {
		Random r = new Random();
		// nextInt(3) returns 0, 1 or 2, so the result is 1, 2 or 3. For example, 2 gives 3.
		int i = r.nextInt(3);
		return i + 1;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.calendar_fragment_tv_selectpic:
			// Pages 0 to 10 get their own action, and anything else falls to the twelfth-month
			// action.
			if (page == 0) {
				sendBroadcast(new Intent("fragment_selete_pic_one"));
			} else if (page == 1) {
				sendBroadcast(new Intent("fragment_selete_pic_two"));
			} else if (page == 2) {
				sendBroadcast(new Intent("fragment_selete_pic_three"));
			} else if (page == 3) {
				sendBroadcast(new Intent("fragment_selete_pic_four"));
			} else if (page == 4) {
				sendBroadcast(new Intent("fragment_selete_pic_five"));
			} else if (page == 5) {
				sendBroadcast(new Intent("fragment_selete_pic_six"));
			} else if (page == 6) {
				sendBroadcast(new Intent("fragment_selete_pic_seven"));
			} else if (page == 7) {
				sendBroadcast(new Intent("fragment_selete_pic_eight"));
			} else if (page == 8) {
				sendBroadcast(new Intent("fragment_selete_pic_nine"));
			} else if (page == 9) {
				sendBroadcast(new Intent("fragment_selete_pic_ten"));
			} else if (page == 10) {
				sendBroadcast(new Intent("fragment_selete_pic_eleven"));
			} else {
				sendBroadcast(new Intent("fragment_selete_pic_twelve"));
			}
			// Waits 300 ms before refreshing the pages, giving the receivers of the broadcast time
			// to act first.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fragment_Adapter.notifyDataSetChanged(); // 刷新图片是否设置
				}
			}, 300);
			break;
		case R.id.calendar_fragment_tv_buy:
			// Read before the check so that submit() signs the current child's id for every month.
			child_id = Public.data_child.getChild_id();
			if (dataIsPass()) {
				showDialog(activity);
				// Resets the counter so that submitData starts at month 1. The first upload runs
				// one second after the dialog appears.
				submitmonth = 0;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						submitData();
					}
				}, 1000);
			} else {
				ShowToast("请编辑完全部12个月的图片");
			}

			break;
		default:
			break;
		}
	}

	private void showDialog(Context context) {
		dlg = new AlertDialog.Builder(context).create();
		// The dialog can't be cancelled, so only a dismiss() on one of the finish or failure paths
		// closes it.
		dlg.setCancelable(false);
		dlg.show();
		dlg.getWindow().setContentView(R.layout.view_tips_loading);
	}

	/**
	 * 获取订单
	 */
	private void getOrder(String uid) {
		ArrayList<BasicNameValuePair> mlist = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		mlist.add(new BasicNameValuePair("timestamp", time_cur));
		// The product id "19" and amount "1" are fixed and must appear in the same order in the
		// signature below.
		mlist.add(new BasicNameValuePair("product_id", "19"));
		mlist.add(new BasicNameValuePair("amount", "1"));
		mlist.add(new BasicNameValuePair("uid", uid));
		mlist.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + "19" + "1"
				+ uid)));
		mlist = HttpUtil.postresult(mlist);
		LoadDialog mloaddialog = new LoadDialog(activity, true, "product/buy");
		mloaddialog.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject json_data = json.getJSONObject("data");
						Bundle bundle = new Bundle();
						bundle.putString("picaddress",
								json_data.getString("product_thumb"));
						bundle.putString("name",
								json_data.getString("product_name"));
						bundle.putString("intro",
								json_data.getString("product_intro"));
						bundle.putString("prince",
								json_data.getString("product_nowprice"));
						bundle.putString("ordernum",
								json_data.getString("order_number"));
						bundle.putString("count", "1");
						bundle.putString("hadPayedCalendar",
								json_data.getString("hadPayedCalendar"));
						// The fields of the reply's "data" object are copied into the bundle, and
						// count is always "1".
						ToIntent(OrderDetailAty.class, bundle, true);
					} catch (JSONException e) {
						e.printStackTrace();
						ShowToast("请检查网络 ");
					}
				} else {
					ShowToast("请检查网络");
				}
			}
		}, mlist, null, null);
	}

	/**
	 * How many months the current upload chain has started, from 0 up to 12. submitData raises it
	 * before each upload.
	 */
	private int submitmonth;

	/**
	 * Each successful upload (message 0) calls this again until submitmonth is 12. For example,
	 * submitmonth 3 uploads index 2 as month "3". A picture that can't be read or encoded ends
	 * the chain with the failure toast.
	 */
	private void submitData() {
		submitmonth++;
		try {
			String data = getBitmapStr(submitmonth - 1);
			// An empty string from getBitmapStr means decoding ran out of memory, and it is turned
			// into an exception so that the catch below ends the chain.
			if (data.equals("")) { // 图片过大, 编码失败
				throw new IllegalStateException();
			}
			submit(child_id, data, submitmonth + "");
		} catch (Exception e) {
			dlg.dismiss();
			ShowToast("上传失败,请重试！");
		}
	}

	/**
	 * 把该月的图片编码为字符串
	 */
	private String getBitmapStr(int i) {
		// Example: a count of 2 and the paths "a|b" give base64(a) + "|||" + base64(b).
		String data = "";
		int size = Integer.valueOf(calendarInfos.get(i).getPicsize());
		String picaddress = calendarInfos.get(i).getPicaddress();
		for (int j = 0; j < size; j++) {
			// If the paths split into fewer pieces than the count, pic[j] throws. An unreadable
			// file makes decodeFile return null, which fails in bitmaptoString. Both reach the
			// catch in submitData.
			String pic[] = picaddress.split("\\|");
			Bitmap bitmap = BitmapFactory.decodeFile(pic[j]);
			try {
				String tem = bitmaptoString(bitmap);
				data += tem + "|||"; // 用|||隔开
			} catch (OutOfMemoryError o) {
				data = "";
				return data;
			}
		}
		// Removes the "|||" after the last picture. The count is at least 1, so data is never
		// shorter than three characters here.
		data = data.substring(0, data.length() - 3);
		return data;
	}

	private void submit(String child_id, String data, String month) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = BaseUrl.BaseUrl + "child/calendarup";
		RequestParams params = new RequestParams();
		params.put("from", Public.ANDROID);
		String time = BaseToll.MilliTime_Ten();
		params.put("timestamp", time);
		params.put("child_id", child_id);
		params.put("image", data);
		params.put("month", month);
		// The MD5 covers the timestamp, child id, full image string and month joined in that
		// order, so a change to any of them gives a different sign.
		params.put("sign", BaseToll.Sing_Md5(time + child_id + data + month));
		// Allows 5 seconds to connect and 30 seconds for the whole upload, since the payload
		// carries every picture of the month.
		client.setTimeout(30000);
		client.setConnectTimeout(5000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// errcode "0" sends message 0, any other errcode or an unreadable reply sends 2,
					// and a transport failure sends 1.
					if (json.getString("errcode").equals("0")) {
						// 请求成功
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage(1);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Any month below 12 starts the next upload. Only after month 12 succeeds does the
				// dialog close and the order request go out.
				if (submitmonth != 12) {
					submitData();
					break;
				}
				// 12个月都已上传,生成订单
				dlg.dismiss();
				try {
					getOrder(Public.login_dto.getData().getUid());
				} catch (Exception e) {
					Intent i = getPackageManager().getLaunchIntentForPackage(
							getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				break;
			case 1:
				dlg.dismiss();
				ShowToast("网络不给力，请重试");
				break;
			case 2:
				dlg.dismiss();
				ShowToast("上传失败,请重试！");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * bitmap to string
	 */
	private String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the size of the string
		// depends on the image itself.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		// DEFAULT adds a line break every 76 output characters, and those breaks are part of the
		// signed and uploaded data.
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * 检查是否编辑完全部台历
	 */
	private boolean dataIsPass() {
		// Reloads from the database first, so edits saved by the month pages are seen.
		isdata();
		for (int i = 0; i < calendarInfos.size(); i++) {
			String picaddress = calendarInfos.get(i).getPicaddress();
			// An address counts as unset if it contains "null" or has 5 or fewer characters. The
			// seeded empty string fails both tests.
			if (picaddress.contains("null") || picaddress.length() <= 5) { // 地址为空,或地址格式不对(地址小于等于5)
				return false;
			}
		}
		return true;
	}

	// 根据图片的本地路径获取该图片的Bitmap
	public Bitmap getPicBitmap(String path) {
		Bitmap bitmap = null;
		try {
			boolean file = fileIsExists(path);
			if (file) {
				File file2 = new File(path);
				FileInputStream fis = new FileInputStream(file2);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution. A missing file or an IOException
				// gives null.
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeStream(fis, null, options);
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 文件是否存在
	 */
	public boolean fileIsExists(String path) {
		try {
			File f = new File(path);
			// Any exception, such as a null path making new File throw, is reported as false.
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	class BrocastFrg extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On "fragment_adapter" the static list is reloaded from the database, so it follows
			// edits made elsewhere.
			if (intent.getAction().equals("fragment_adapter")) {
				isdata();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		page = arg0;
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setImageResource(R.drawable.focused);
			// Every dot is set to focused and then reset unless it matches the page. For example,
			// page 3 leaves only dot 3 focused.
			if (arg0 % 12 != i) {
				imageViews[i].setImageResource(R.drawable.unfocused);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
