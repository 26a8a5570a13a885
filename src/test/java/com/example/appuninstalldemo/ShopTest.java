/*
 * Exercises the shop tab of the main screen. tab() logs in once per test, builds the main activity
 * and waits until the chosen category's list or grid has an adapter; for an index above zero it
 * first clicks that category's tab. The tests then check the seeded rows and the highlight colour
 * of the selected tab. They also follow a product to its detail and order screens and read the
 * toasts shown when a purchase fails.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zenvitor.utils.BaseUrl;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShopTest extends AppTestBase {

	MainActivity_Main main;
	LinearLayout tabs;

	/**
	 * Index 0 is the first tab, which is shown in the list view; higher indexes click that tab and
	 * read the grid view instead, so tab(1) returns five_gv.
	 */
	AdapterView<?> tab(int i) throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity_Main.class, login("13800000000", "123456")).setup().get();
			tabs = main.findViewById(R.id.five_llt);
			loaded(R.id.five_lv);
		}
		if (i > 0) {
			tabs.getChildAt(i).performClick();
		}
		return loaded(i == 0 ? R.id.five_lv : R.id.five_gv);
	}

	/**
	 * The adapter is set only once the category request has answered, so waiting for it keeps the
	 * assertions from racing the background load.
	 */
	AdapterView<?> loaded(int id) throws Exception {
		final AdapterView<?> v = main.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getAdapter() != null;
			}
		});
		return v;
	}

	/**
	 * Reads the colour of the marker under tab i: the selected tab gets the orange marker and the
	 * others stay transparent, as the browsing test expects after switching from tab 0 to tab 1.
	 */
	int mark(int i) {
		return ((ColorDrawable) tabs.getChildAt(i).findViewById(R.id.five_style_view).getBackground()).getColor();
	}

	@Test
	public void browseCategoriesAsListOrGrid() throws Exception {
		final AdapterView<?> lv = tab(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("成长相册", text(tabs.getChildAt(0), R.id.five_style_tv));
		assertEquals(Color.parseColor("#f09549"), mark(0));
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("成长纪念册", text(row, R.id.five_item_name));
		assertEquals("￥99.00", text(row, R.id.five_item_now));
		assertEquals("￥128.00", text(row, R.id.five_item_old));
		assertEquals(BaseUrl.BaseUrl + "upload/product11.png", row.findViewById(R.id.five_item_iv).getTag());
		final AdapterView<?> gv = tab(1);
		assertEquals(View.VISIBLE, gv.getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals("宝宝台历", text(gv.getAdapter().getView(0, null, gv), R.id.five_item_name));
		assertEquals(Color.parseColor("#f09549"), mark(1));
		assertEquals(Color.TRANSPARENT, mark(0));
		// The third tab shows neither view, so the test waits until both are hidden.
		tabs.getChildAt(2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getVisibility() == View.GONE && gv.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void productOpensAndBuysOne() throws Exception {
		tab(1).performItemClick(null, 0, 0);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals("19", in.getStringExtra("id"));
		final CommDetailAty d = Robolectric.buildActivity(CommDetailAty.class, in).setup().get();
		assertEquals("￥49.00", text(d, R.id.comm_price));
		d.findViewById(R.id.comm_buy).performClick();
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(d).getNextStartedActivity()) != null;
			}
		});
		assertEquals(OrderDetailAty.class.getName(), next[0].getComponent().getClassName());
		assertEquals("宝宝台历", next[0].getStringExtra("name"));
		assertEquals("49.00", next[0].getStringExtra("prince"));
		assertEquals("upload/product19.png", next[0].getStringExtra("picaddress"));
		assertEquals("0", next[0].getStringExtra("hadPayedCalendar"));
		// The order number passed to the order screen must match the first order the server lists
		// for user 1.
		assertEquals(next[0].getStringExtra("ordernum"), post("user/order", "uid", "1").getJSONArray("data").getJSONObject(0).getString("order_number"));
	}

	@Test
	public void buyFailuresShowWhy() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CommDetailAty.class).putExtra("id", "99");
		View buy = Robolectric.buildActivity(CommDetailAty.class, in).setup().get().findViewById(R.id.comm_buy);
		buy.performClick();
		assertEquals("请先登录", getTextOfLatestToast());
		login("13800000000", "123456");
		buy.performClick();
		waitForToast("商品不存在");
		// Pointing the base URL at port 1 on the loopback address, where no server is expected,
		// makes the next purchase fail to connect.
		BaseUrl.BaseUrl = "http://127.0.0.1:1/";
		buy.performClick();
		waitForToast("请检查网络");
	}
}
