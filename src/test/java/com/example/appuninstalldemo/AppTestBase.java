package com.example.appuninstalldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.selectpic.MyAdapter;
import com.zenvitor.selectpic.SelectPicGroupAct;
import com.zenvitor.utils.BaseUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the stand-in server for each test, points BaseUrl at it and logs in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// One LocalBroadcastManager per process, as on a device: not one kept from an earlier test
		Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
		lbm.setAccessible(true);
		lbm.set(null, null);
		server = StandInServer.start(0);
		BaseUrl.BaseUrl = server.baseUrl();
		Public.login_dto = null;
		Public.data_child = null;
		Public.category = null;
		Public.isRefresh = true;
		MyAdapter.mSelectedImage.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Idles until no dialog shows, such as the progress dialogs of requests under way. */
	public static void waitForRequests() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Waits until a toast with this text shows. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The text of the TextView with this id inside the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A new .png file in the gallery (Pictures), where SelectPicGroupAct looks. */
	public static File galleryFile() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return File.createTempFile("pic", ".png", dir);
	}

	/** Opens the picture chooser that the activity started, ticks these paths in this order and taps 完成. */
	public static void pick(Activity from, String... paths) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(SelectPicGroupAct.class.getName(), next.getComponent().getClassName());
		SelectPicGroupAct s = Robolectric.buildActivity(SelectPicGroupAct.class, next).setup().get();
		GridView grid = (GridView) s.findViewById(R.id.selectpic_grid);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < grid.getCount(); i++) {
			items.add(grid.getItemAtPosition(i));
		}
		for (String path : paths) {
			grid.performItemClick(null, items.indexOf(path), 0);
		}
		s.menu_Rbtn.performClick();
		assertTrue(s.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the login screen, taps 登录 and returns the intent of the screen it starts. */
	public static Intent login(String mobile, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(login).getNextStartedActivity();
				return next[0] != null || ShadowToast.getLatestToast() != null;
			}
		});
		return next[0];
	}

	/** Logs in as the seed user and opens the screen of the given class. */
	public static <T extends Activity> ActivityController<T> loginAndOpen(Class<T> cls) throws Exception {
		login("13800000000", "123456");
		return Robolectric.buildActivity(cls).setup();
	}

	/** Posts a form straight to the stand-in server, as the app does, and returns the reply. */
	public JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder("from=android");
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return new JSONObject(out.toString("UTF-8"));
	}
}
