/*
 * Robolectric tests for the photo calendar, reached from TaskActivity through
 * ToCanlendarOrGrowBook. They cover twelve month pages with a dot indicator, picking a month's
 * pictures, and buying, which uploads every month's pictures and opens OrderDetailAty. Month data
 * lives in the static CalendarFragmentAty.calendarInfos, where each month's picsize sets how many
 * pictures it takes. fill writes pictures straight into AirDBHelper. buy taps buy and then checks
 * either a refusal toast or nothing. status and orderDetailShowsTheOrder query the server
 * directly.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvitor.Dto.Public;
import com.zenvitor.Dto_data.Data_Child;
import com.zenvitor.filestore.AirDBHelper;
import com.zenvitor.utils.BaseUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CalendarTest extends AppTestBase {

	/** Logs in, taps 成长日记's right title button, taps an entry of ToCanlendarOrGrowBook and opens the screen it starts. */
	Intent entry(int id) throws Exception {
		TaskActivity task = loginAndOpen(TaskActivity.class).get();
		// TaskActivity's own requests must finish before the right title button is tapped.
		waitForRequests();
		task.menu_Rbtn.performClick();
		ToCanlendarOrGrowBook to = Robolectric.buildActivity(ToCanlendarOrGrowBook.class, shadowOf(task).getNextStartedActivity()).setup().get();
		to.findViewById(id).performClick();
		return shadowOf(to).getNextStartedActivity();
	}

	CalendarFragmentAty open() throws Exception {
		CalendarFragmentAty aty = Robolectric.buildActivity(CalendarFragmentAty.class, entry(R.id.to_canlender_tv)).setup().get();
		ShadowLooper.idleMainLooper();
		return aty;
	}

	static String[] pics(int n) throws Exception {
		String[] p = new String[n];
		for (int i = 0; i < n; i++) {
			File f = galleryFile();
			FileOutputStream out = new FileOutputStream(f);
			// Each picture is a real 4x4 PNG in the Pictures folder, so the gallery chooser lists
			// it.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			p[i] = f.getPath();
		}
		return p;
	}

	static int size(int month) {
		// picsize is stored as a string and parsed here. The tests expect it to be between 1 and
		// 3.
		return Integer.valueOf(CalendarFragmentAty.calendarInfos.get(month).getPicsize());
	}

	static void choose(CalendarFragmentAty aty, String... paths) {
		aty.findViewById(R.id.calendar_fragment_tv_selectpic).performClick();
		ShadowLooper.idleMainLooper();
		pick(aty, paths);
	}

	/** Stores pictures for months 0..last-1, as the month pages do. */
	static void fill(CalendarFragmentAty aty, int last) throws Exception {
		AirDBHelper db = new AirDBHelper(aty);
		db.open();
		for (int i = 0; i < last; i++) {
			// Rows are keyed by the month index as text, with that month's new file paths joined
			// by '|', such as a|b for a month of size 2.
			db.updateDbRoute(i + "", String.join("|", pics(size(i))));
		}
		db.close();
	}

	void buy(final CalendarFragmentAty aty, final String toast) throws Exception {
		ShadowToast.reset();
		aty.findViewById(R.id.calendar_fragment_tv_buy).performClick();
		// Idles a second of main-looper time so that delayed work started by the tap can run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A null toast means the caller checks the outcome itself. Otherwise, the refusal must
		// leave the alert dialog closed and start no activity.
		if (toast != null) {
			waitForToast(toast);
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertNull(shadowOf(aty).getNextStartedActivity());
		}
	}

	int dot(CalendarFragmentAty aty, int i) {
		ImageView dot = (ImageView) ((ViewGroup) aty.findViewById(R.id.calendar_fragment_llt_point)).getChildAt(i);
		// Returns the drawable resource the i-th indicator dot was made from, either focused or
		// unfocused.
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void calendarOpensWithTwelveMonthsAndDotFollowsPage() throws Exception {
		CalendarFragmentAty aty = open();
		assertEquals(12, CalendarFragmentAty.calendarInfos.size());
		for (int i = 0; i < 12; i++) {
			assertTrue(size(i) >= 1 && size(i) <= 3);
		}
		assertEquals(R.drawable.focused, dot(aty, 0));
		((ViewPager) aty.findViewById(R.id.calendar_fragment_vp)).setCurrentItem(3);
		assertEquals(R.drawable.focused, dot(aty, 3));
		assertEquals(R.drawable.unfocused, dot(aty, 0));
		int first = size(11);
		// A second calendar activity must not add months or redraw sizes: there are still twelve,
		// and month 11 keeps its size.
		Robolectric.buildActivity(CalendarFragmentAty.class).setup();
		assertEquals(12, CalendarFragmentAty.calendarInfos.size());
		assertEquals(first, size(11));
	}

	@Test
	public void growBookEntryOpensTitledScreen() throws Exception {
		GrowBookAty g = Robolectric.buildActivity(GrowBookAty.class, entry(R.id.to_growbook_tv)).setup().get();
		assertEquals("成长记录", ((TextView) g.findViewById(R.id.menu_title)).getText().toString());
	}

	@Test
	public void choosingPicturesStoresAndShowsTheMonth() throws Exception {
		CalendarFragmentAty aty = open();
		((ViewPager) aty.findViewById(R.id.calendar_fragment_vp)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		String[] p = pics(3);
		choose(aty, p);
		// Three pictures are picked, but only the first size(1) are kept. With a size of 2, the
		// month stores p0|p1.
		String stored = String.join("|", Arrays.copyOf(p, size(1)));
		assertEquals(stored, CalendarFragmentAty.calendarInfos.get(1).getPicaddress());
		assertEquals("", CalendarFragmentAty.calendarInfos.get(0).getPicaddress());
		Fragment page = aty.fragments.get(1);
		View before = page.getView();
		// After 300 ms the page's view is rebuilt. It shows the month label 2月 and one picture
		// view per stored path.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertNotSame(before, page.getView());
		assertTrue(((TextView) page.getView().findViewById(R.id.calender_fragment_tv_month)).getText().toString().startsWith("2月"));
		assertEquals(size(1), ((ViewGroup) page.getView().findViewById(R.id.calender_fragment_llt_pic)).getChildCount());
		((ViewPager) aty.findViewById(R.id.calendar_fragment_vp)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		String[] q = pics(3);
		// Page 2 is picked the same way, to check a second month after the first.
		choose(aty, q);
		assertEquals(String.join("|", Arrays.copyOf(q, size(2))), CalendarFragmentAty.calendarInfos.get(2).getPicaddress());
	}

	@Test
	public void tooFewPicturesKeepWhatTheMonthHad() throws Exception {
		CalendarFragmentAty aty = open();
		// Picking one fewer than the month needs, such as 2 when its size is 3, gives the toast
		// 请选择3张图片 and leaves the month empty. With a size of 1, nothing is ticked.
		choose(aty, Arrays.copyOf(pics(3), size(0) - 1));
		assertEquals("请选择" + size(0) + "张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("", CalendarFragmentAty.calendarInfos.get(0).getPicaddress());
	}

	@Test
	public void buyUploadsTwelveMonthsThenOpensOrder() throws Exception {
		final CalendarFragmentAty aty = open();
		fill(aty, 12);
		int total = 0;
		for (int i = 0; i < 12; i++) {
			total += size(i);
		}
		buy(aty, null);
		// A successful buy shows an alert dialog while the order screen is awaited.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(aty).getNextStartedActivity()) != null;
			}
		});
		assertEquals(OrderDetailAty.class.getName(), next[0].getComponent().getClassName());
		assertEquals("宝宝台历", next[0].getStringExtra("name"));
		assertEquals("upload/product19.png", next[0].getStringExtra("picaddress"));
		assertEquals("1", next[0].getStringExtra("count"));
		assertEquals("0", next[0].getStringExtra("hadPayedCalendar"));
		assertEquals(next[0].getStringExtra("ordernum"),
				post("user/order", "uid", "1").getJSONArray("data").getJSONObject(0).getString("order_number"));
		// The server has an upload named after the picture total but none named after the total
		// plus one.
		assertEquals(200, status("upload/" + total + ".jpg"));
		assertEquals(404, status("upload/" + (total + 1) + ".jpg"));
	}

	int status(String path) throws Exception {
		return ((HttpURLConnection) new URL(server.baseUrl() + path).openConnection()).getResponseCode();
	}

	@Test
	public void buyNeedsAllMonthsAndStopsOnRefusalOrNoAnswer() throws Exception {
		CalendarFragmentAty aty = open();
		fill(aty, 11);
		// With only 11 months filled, buy toasts and no new alert dialog appears.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		aty.findViewById(R.id.calendar_fragment_tv_buy).performClick();
		assertEquals("请编辑完全部12个月的图片", ShadowToast.getTextOfLatestToast());
		assertSame(login, ShadowAlertDialog.getLatestAlertDialog());
		fill(aty, 12);
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// This server answers 200 with no body, signalled by a length of -1.
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		empty.start();
		BaseUrl.BaseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		buy(aty, "上传失败,请重试！");
		empty.stop(0);
		BaseUrl.BaseUrl = server.baseUrl();
		// With Public.data_child switched to child_id 9, the buy fails with the same toast.
		Public.data_child = new Gson().fromJson("{child_id:'9'}", Data_Child.class);
		buy(aty, "上传失败,请重试！");
		server.stop();
		// With the server stopped, the request cannot connect and a different toast shows.
		buy(aty, "网络不给力，请重试");
		// Rejecting invalid image data and deleting every gallery file leaves the stored paths
		// undecodable, which also makes the upload fail.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		for (File f : galleryFile().getParentFile().listFiles()) {
			f.delete();
		}
		buy(aty, "上传失败,请重试！");
	}

	@Test
	public void orderDetailShowsTheOrder() throws Exception {
		// An order is created directly on the server, and its fields fill the intent that
		// OrderDetailAty reads.
		JSONObject d = post("product/buy", "product_id", "19", "amount", "1", "uid", "1").getJSONObject("data");
		Intent i = new Intent().putExtra("picaddress", d.getString("product_thumb")).putExtra("name", d.getString("product_name"))
				.putExtra("intro", d.getString("product_intro")).putExtra("prince", d.getString("product_nowprice"))
				.putExtra("ordernum", d.getString("order_number")).putExtra("count", "1");
		final OrderDetailAty o = Robolectric.buildActivity(OrderDetailAty.class, i).setup().get();
		assertEquals("宝宝台历", text(o, R.id.order_detail_tv_name));
		assertEquals("用宝宝照片定制的十二个月台历", text(o, R.id.order_detail_tv_intro));
		assertEquals("￥49.00", text(o, R.id.order_detail_tv_prince));
		assertEquals("订单号: " + d.getString("order_number"), text(o, R.id.order_detail_tv_ordernum));
		assertEquals("数量: 1", text(o, R.id.order_detail_tv_count));
		// The product image is set after the screen opens, so the test waits until a drawable is
		// present.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) o.findViewById(R.id.order_detail_iv)).getDrawable() != null;
			}
		});
	}
}
