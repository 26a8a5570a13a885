/*
 * Shows a fixed list of six text tips and, above it, a banner pager of birthday images that is
 * fetched again on every resume. onResume calls GetADData, which posts a signed request and, in
 * its callback, filters, sorts and trims the images, builds one page and one indicator dot per
 * image, and sets the pager adapter. On the first response with pictures, a background thread
 * starts that posts a message to handler every 3 seconds, and handler advances the pager. isLoop
 * is the flag shared by that thread and onDestroy, and onPageSelected keeps the dots in step with
 * the current page.
 */
package com.example.appuninstalldemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_birthdayimagelist;
import com.zenvitor.adapter.Storage_Box_Adapter;
import com.zenvitor.adapter.Storage_Box_Adaptre;
import com.zenvitor.bean.BirthdayInfo;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的储纳箱
 */
public class StorageBoxActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Banner pager; its page count is views.size(), which handler uses to wrap back to the first
	 * page.
	 */
	private ViewPager vp;
	private ListView lv;
	// 滚动图片
	private ArrayList<View> views;
	// 小圆点图片集合
	private ImageView[] imageViews;
	// 当前创建的小圆点图片
	private ImageView imageView;
	// 放置小圆点的布局
	private LinearLayout click;
	// 定时器自动循环, 页面销毁时停止
	private volatile boolean isLoop;
	/**
	 * Rebuilt on each successful response; its size sets the number of dots and the modulus used
	 * in onPageSelected.
	 */
	private List<BirthdayInfo> piclist;
	Request_birthdayimagelist dto;
	Activity activity;
	// 列表中显示的文字
	static String[] tips = new String[] {
			"怀孕要经历一个既辛苦又幸福，既期待又不安的过程。给宝宝买东西、学习各种育儿经、认真接受产检……这个美好的过程让人难以忘记。",
			"很多人把妈妈的乳汁比作血，说妈妈是用生命在喂养孩子，以此表达母爱的无私伟大。羊有跪乳之恩，何况是人呢？",
			"自孩子呱呱坠地那一刻，父母的人生就拥有了一枚最闪亮的升级勋章！一心只想成为拥有十八般武艺的超人，保护孩子，照顾孩子。",
			"每个孩子的降生都像天使降临，而满月或者百天就是天使接受亲朋好友祝福的最佳时机，同时，孩子终于可以走出封闭的室内，接受大自然的洗礼。",
			"孩子会经历无数个第一次，第一次走路、第一次叫爸爸妈妈、第一次换牙……这些第一次都是孩子成长中的里程碑，也是送给爸妈的惊喜和礼物。",
			"成长之所以可贵，是因为它的不可逆。时光一去不返，看着孩子从蹒跚学步到自由奔跑、从懵懂到懂事，父母渐渐老去。这一切都值得纪念。" };
	/**
	 * onResume fetches again each time, so without this flag every resume with pictures would
	 * start one more timer thread.
	 */
	boolean flag = true; /* 轮播线程只启动一次 */
	ImageLoader imageLoader;
	RelativeLayout layout_banner;
	private ScrollView scll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storagebox);
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		
		init();
	}

	private void init() {
		activity = this;
		setMenuText(true, "我的储纳箱", false, null);
		vp = (ViewPager) this.findViewById(R.id.storage_box_vp);
		vp.setOnPageChangeListener(this);
		lv = (ListView) this.findViewById(R.id.sotrage_box_lv);
		click = (LinearLayout) this.findViewById(R.id.storage_box_lltclick);
		layout_banner= (RelativeLayout) this.findViewById(R.id.layout_banner);
		scll = (ScrollView) this.findViewById(R.id.storage_box_scll);
		BaseToll.SetList_itemHeight_int(BaseToll.GetPhonePX(activity).getSc_width()/2-5, layout_banner, activity);
		Storage_Box_Adaptre adpter = new Storage_Box_Adaptre(tips, activity);
		lv.setAdapter(adpter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// The position of the tapped tip, 0 to 5, is passed under the key "click" to
				// BoxDetailAty.
				bundle.putInt("click", arg2);
				ToIntent(BoxDetailAty.class, bundle, false);
			}
		});
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5 rather than a truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}

	private void setView() {
		// 设置一个定时器，每隔3秒执行一次handler
		new Thread() {
			public void run() {
				// The flag is rechecked only after each 3-second sleep, so clearing it ends the
				// thread after the current wait.
				while (isLoop) {
					try {
						Thread.sleep(3000);
						handler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};

		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where the pager may be changed safely.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 3秒执行一次

			if (vp.getCurrentItem() >= views.size() - 1) {
				vp.setCurrentItem(0);
			} else {
				vp.setCurrentItem(vp.getCurrentItem() + 1);
			}
		};
	};

	/**
	 * 获取轮播图数据
	 */
	private void GetADData() {
		// 将一些参数都存在一个list集合里面
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// The same timestamp is sent as a parameter and fed into the signature, so both must come
		// from this one value.
		String time_cur = BaseToll.MilliTime_Ten();

		pairs.add(new BasicNameValuePair("timestamp", time_cur));
		pairs.add(new BasicNameValuePair("child_id", Public.login_dto.getData()
				.getChild_id()));
		// The signature is derived from the timestamp followed by the child id, in that order.
		pairs.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur
				+ Public.login_dto.getData().getChild_id())));
		pairs = HttpUtil.postresult(pairs);
		LoadDialog loadDialog = new LoadDialog(activity, true,
				"child/birthdayimagelist");
		loadDialog.execute(new LoadDialog.CallBack() {

			@Override
			public void getResult(String result) {
				// A null result is reported with the same network message as a parse failure.
				if (result != null) {
					try {
						JSONObject jo = new JSONObject(result);
						dto = GetGson().fromJson(jo.toString(),
								Request_birthdayimagelist.class);
						if (BaseToll.CheckJson(dto.getErrcode())) {
							JSONArray jay = jo.getJSONArray("data");
							piclist = new ArrayList<BirthdayInfo>();
							for (int i = 0; i < jay.length(); i++) {
								JSONObject jsonObject = jay.getJSONObject(i);
								String image = jsonObject
										.getString("birthday_image");
								// Entries with an empty image path are skipped, so no blank page
								// or dot is made for them.
								if (!image.equals("")) {
									String create_at = jsonObject
											.getString("birthday_image_create_at");
									BirthdayInfo info = new BirthdayInfo();
									info.setBirthday_image(image);
									info.setBirthday_image_create_at(create_at);
									piclist.add(info);

								}
							}

							if (piclist.size() != 0) {
								Collections.sort(piclist,
										new Comparator<BirthdayInfo>() {

											@Override
											public int compare(
													BirthdayInfo lhs,
													BirthdayInfo rhs) {
												// Plain string comparison of the create-time values,
												// ascending, so the later values end up at the end
												// of the list.
												return lhs.getBirthday_image_create_at()
														.compareTo(
																rhs.getBirthday_image_create_at());
											}
										});
							}
							// 只保留最新的5张
							int all = piclist.size();
							// Removes from the front once per index at or past 5, leaving the last
							// five after the sort, e.g. 8 items give i = 5, 6, 7, three removals,
							// and 5 remain.
							for (int i = 0; i < all; i++) {
								if (i >= 5) {
									piclist.remove(0);
								}
							}

							views = new ArrayList<View>();
							views.clear();
							click.removeAllViews();
							// With no pictures, one placeholder page is shown, but no dots are
							// made and the timer is not started.
							if (piclist.size() == 0) {

								ImageView imageView = new ImageView(
										StorageBoxActivity.this);
								imageView
										.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));
								imageView
										.setScaleType(ImageView.ScaleType.FIT_CENTER);
								imageView
										.setImageResource(R.drawable.birthdayback);
								views.add(imageView);
							}
							for (int i = 0; i < piclist.size(); i++) {
								ImageView imageView = new ImageView(
										StorageBoxActivity.this);
								imageView
										.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));
								imageView
										.setScaleType(ImageView.ScaleType.FIT_CENTER);
								imageLoader.loadImage(BaseUrl.BaseUrl
										+ piclist.get(i).getBirthday_image(),
										imageView, true);
								views.add(imageView);
							}

							// 将点点加入到ViewGroup中
							imageViews = new ImageView[piclist.size()];
							// One dot per picture, 8 dp square with a 4 dp left margin; only the
							// first starts filled, to match page 0.
							for (int i = 0; i < piclist.size(); i++) {

								imageView = new ImageView(
										StorageBoxActivity.this);
								int pedding = dip2px(4);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										pedding * 2, pedding * 2);
								layoutParams.setMargins(pedding, 0, 0, 0);
								imageView.setLayoutParams(layoutParams);
								imageViews[i] = imageView;
								// 刚开始的时候默认第一个小图片是选中的状态
								if (i == 0) {
									// 实心的小点
									imageViews[i]
											.setBackgroundResource(R.drawable.comm_detail_on);
								} else {
									// 空心的小点
									imageViews[i]
											.setBackgroundResource(R.drawable.comm_detail);
								}
								// 加入到小圆点布局中
								click.addView(imageViews[i]);
							}
							// The adapter receives the views built above, together with the whole
							// response object.
							Storage_Box_Adapter adapter = new Storage_Box_Adapter(
									views, dto, activity);
							vp.setAdapter(adapter);
							
							// Scrolls back to the top after the banner and dots are rebuilt.
							scll.smoothScrollTo(0, 0);

							// The timer is needed only when there are real pictures to cycle
							// through.
							if (piclist.size() != 0) {
								isLoop = true;
								if (flag == true) {
									setView();
									flag = false;
								}
							}
						} else {
							ShowToast(dto.getErrmsg());
						}
					} catch (Exception e) {
						// Any exception while parsing or building views is shown as the network
						// message.
						ShowToast("请检查网络 ");
					}
				} else {
					ShowToast("请检查网络 ");
				}

			}
		}, pairs, null, null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		GetADData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer loop; the thread may still post one message after its current sleep.
		isLoop = false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// 小图片改变的状态
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(R.drawable.comm_detail_on);
			// 不是当前页的小图片改为空心
			if (arg0 % piclist.size() != i) {
				imageViews[i].setBackgroundResource(R.drawable.comm_detail);

			}

		}
	}

}
