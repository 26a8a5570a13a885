/*
 * Covers the task screen. Posts of three types are first added through the server, and the screen
 * is opened from the main tab. Rows are then filtered by category, opened, previewed and deleted,
 * and finally listed again with no network. The static helpers wait until the task list holds the
 * expected number of rows before reading or clicking one, so every step follows the background
 * load.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvitor.Dto.Public;

import java.io.File;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class TaskActivityTest extends AppTestBase {

	static ListView list(final TaskActivity t, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) t.findViewById(R.id.task_lv);
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
			}
		});
		return (ListView) t.findViewById(R.id.task_lv);
	}

	static View row(TaskActivity t, int n, int pos, int id) throws Exception {
		ListView lv = list(t, n);
		return lv.getAdapter().getView(pos, null, lv).findViewById(id);
	}

	static void tap(TaskActivity t, int n, int pos) throws Exception {
		((LinearLayout) row(t, n, pos, R.id.item_task_pics)).getChildAt(0).performClick();
	}

	/**
	 * Strips the server base from the URI of the next started activity, leaving only the relative
	 * upload path.
	 */
	String opened(TaskActivity t) {
		return shadowOf(t).getNextStartedActivity().getDataString().replace(server.baseUrl(), "");
	}

	/**
	 * Fetches the server's avatar picture and encodes it in Base64, which is the form post content
	 * takes for an upload.
	 */
	static String png(StandInServer s) throws Exception {
		return Base64.getEncoder().encodeToString(new URL(s.baseUrl() + "upload/avatar.png").openStream().readAllBytes());
	}

	void add(String cat, String type, String content) throws Exception {
		post("post/add/android", "child_id", "1", "post_category_id", cat, "post_type", type, "post_text", "日记",
				"post_content", content);
	}

	@Test
	public void browseOpenDeleteAndOfflineList() throws Exception {
		// Adds three posts: a video, a voice clip in category 2 and an image. The upload paths
		// asserted below come from these requests.
		add("1", "video", "AAAA|||AAAA");
		add("2", "voice", "AAAA");
		add("1", "image", png(server));
		MainActivity_Main main = Robolectric.buildActivity(MainActivity_Main.class, login("13800000000", "123456")).setup().get();
		main.findViewById(R.id.main_tab_task).performClick();
		TaskActivity t = Robolectric.buildActivity(TaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitForRequests();
		((GridView) t.findViewById(R.id.grid_type)).performItemClick(null, 1, 1);
		tap(t, 1, 0);
		assertEquals("upload/3.mp3", opened(t));
		t.findViewById(R.id.task_all).performClick();
		// With all categories shown, row 0 is the image post and row 2 the video post.
		tap(t, 3, 2);
		assertEquals("upload/2.mp4", opened(t));
		tap(t, 3, 0);
		assertEquals(View.VISIBLE, t.rec_fl.getVisibility());
		t.rec_iv_show.performClick();
		t.rec_iv_show.performClick();
		assertEquals(View.GONE, t.rec_fl.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(Environment.getExternalStorageDirectory(), Public.photochace + "/4.jpg").exists();
			}
		});
		row(t, 3, 0, R.id.item_task_delete).performClick();
		list(t, 2);
		t.sendBroadcast(new Intent("taskDelete").putExtra("post_id", "1")); // as another app could
		waitForRequests();
		assertEquals(2, post("post/list", "child_id", "1").getJSONArray("data").length());
		t = Robolectric.buildActivity(TaskActivity.class).setup().get();
		waitForRequests();
		list(t, 2);
		// Clearing the active network makes the category click fall back to an offline list, which
		// holds one row.
		shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((GridView) t.findViewById(R.id.grid_type)).performItemClick(null, 1, 1);
		waitForToast("请先连接网络 ");
		list(t, 1);
	}
}
