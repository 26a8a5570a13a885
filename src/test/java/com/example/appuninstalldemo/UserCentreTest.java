/*
 * Tests the profile tab and the screens it opens. openMine() logs in, builds the main activity and
 * waits for the tab's header. open() clicks a view, checks which activity was started and builds
 * it, keeping its controller so a test can later shut it down. Most checks wait on background work
 * with waitFor before comparing text, pictures or server state. Several tests confirm a change by
 * querying the server directly through post.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.utils.BaseUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AppTestBase {

	MainActivity_Main main;
	/**
	 * Controller of the activity last built by open(); the storage box test uses it to pause, stop
	 * and destroy that screen.
	 */
	ActivityController<? extends Activity> opened;

	/** Logs in and shows the 我的 tab. */
	void openMine() throws Exception {
		main = Robolectric.buildActivity(MainActivity_Main.class, login("13800000000", "123456")).setup().get();
		main.findViewById(R.id.main_tab_mine).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.tv_username) != null;
			}
		});
	}

	<T extends Activity> T open(int id, Class<T> cls) throws Exception {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		opened = c;
		return c.get();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Waits until the list's adapter reports exactly n rows, so a partly loaded list is never
	 * read.
	 */
	static ListView rows(Activity a, int id, final int n) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
			}
		});
		return lv;
	}

	/**
	 * Used after a save button, where success shows as the activity finishing.
	 */
	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	@Test
	public void headerShowsNameAndPictureAndOpensEditor() throws Exception {
		openMine();
		assertEquals("小明妈妈", text(main, R.id.tv_username));
		final ImageView icon = (ImageView) main.findViewById(R.id.user_image_icon);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for a bitmap 32 pixels wide tells the downloaded avatar apart from
				// whatever the view shows before it loads.
				return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32;
			}
		});
		open(R.id.center_iv_head, EditorActivity.class);
		open(R.id.user_image_icon, EditorActivity.class);
	}

	@Test
	public void editorSavesNameAndPictureAndUpdatesHeader() throws Exception {
		openMine();
		EditorActivity editor = open(R.id.center_iv_head, EditorActivity.class);
		assertEquals("小明妈妈", text(editor, R.id.editor_et_name));
		// Picks a first picture and then a second, so the save must send the last one chosen.
		editor.findViewById(R.id.editor_iv_head).performClick();
		pick(editor, gallery("upload/article1.png").getPath());
		final File pic = gallery("upload/avatar.png");
		editor.findViewById(R.id.editor_iv_head).performClick();
		pick(editor, pic.getPath());
		final View head = editor.findViewById(R.id.editor_iv_head);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pic.getPath().equals(head.getTag()) && ((BitmapDrawable) ((ImageView) head).getDrawable()).getBitmap().getWidth() == 32;
			}
		});
		type(editor, R.id.editor_et_name, "小明爸爸");
		editor.menu_Rbtn.performClick();
		waitFor(finished(editor));
		final String image = Public.login_dto.getData().getImage();
		// A new image path shows the picture was uploaded, and the bytes served at that path must
		// equal the chosen file.
		assertNotEquals("upload/avatar.png", image);
		assertArrayEquals(Files.readAllBytes(pic.toPath()), new URL(BaseUrl.BaseUrl + image).openStream().readAllBytes());
		assertEquals("小明爸爸", post("user/info", "username", "13800000000").getJSONObject("data").getString("username"));
		// The main screen's header updates asynchronously after the editor closes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_username).equals("小明爸爸")
						&& main.findViewById(R.id.user_image_icon).getTag().equals(BaseUrl.BaseUrl + image);
			}
		});
	}

	/** Downloads a picture of the server into the gallery. */
	File gallery(String path) throws Exception {
		// Copies the server picture into the file galleryFile() returns, so pick() can hand that
		// path to the editor.
		File f = galleryFile();
		new URL(server.baseUrl() + path).openStream().transferTo(new FileOutputStream(f));
		return f;
	}

	@Test
	public void editorEmptyNameSendsNothingAndNoPictureKeepsTheOld() throws Exception {
		EditorActivity editor = loginAndOpen(EditorActivity.class).get();
		// A blank name is rejected before any request, so the toast is read at once without
		// waiting.
		type(editor, R.id.editor_et_name, " ");
		editor.menu_Rbtn.performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.editor_et_name, "妈妈");
		editor.menu_Rbtn.performClick();
		waitFor(finished(editor));
		assertEquals("妈妈", Public.login_dto.getData().getUsername());
		// No picture was picked, so the seeded image stays.
		assertEquals("upload/avatar.png", Public.login_dto.getData().getImage());
	}

	@Test
	public void collectionRowOpensArticle() throws Exception {
		openMine();
		MyCollectionActivity act = open(R.id.center_llt_mycollect, MyCollectionActivity.class);
		ListView lv = rows(act, R.id.mylist_lv, 1);
		assertEquals("如何培养孩子的阅读习惯", text(lv.getAdapter().getView(0, null, lv), R.id.text_mycollection));
		// The row click passes the article id in the test extra and its title in article_name.
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(Web_ArticleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("test"));
		assertEquals("如何培养孩子的阅读习惯", next.getStringExtra("article_name"));
	}

	@Test
	public void ordersShowDateNumberAndUnpaidMark() throws Exception {
		// Buys through the server first, so the order list has one row whose number is known.
		String number = post("product/buy", "product_id", "19", "amount", "1", "uid", "1").getJSONObject("data").getString("order_number");
		openMine();
		ListView lv = rows(open(R.id.center_llt_myorder, MyOrderActivity.class), R.id.mylist_lv, 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("宝宝台历", text(row, R.id.productName));
		assertEquals("订单号：" + number, text(row, R.id.orderNumber));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(row, R.id.createdDate));
		assertEquals("待支付", text(row, R.id.orderState));
	}

	@Test
	public void finishingTaskGivesFivePointsAndStaysFinished() throws Exception {
		openMine();
		ListView lv = rows(open(R.id.center_llt_mytask, MyTaskActivity.class), R.id.mylist_lv, 4);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("未完成", text(row, R.id.buttonFinish));
		// The button text changes to finished on the click itself, before the reply arrives; the
		// toast then confirms the five points.
		row.findViewById(R.id.buttonFinish).performClick();
		assertEquals("已完成", text(row, R.id.buttonFinish));
		waitForToast("获取5蜜豆");
		// The seeded user starts with 20 points, so one finished task gives 25, both in the app's
		// login state and on the server.
		assertEquals("25", Public.login_dto.getData().getPoints());
		assertEquals("25", post("user/login", "mobile", "13800000000", "password", "123456").getJSONObject("data").getString("points"));
		// A freshly built screen must still show the first task finished and the second not, so
		// that state has to come from the server.
		lv = rows(Robolectric.buildActivity(MyTaskActivity.class).setup().get(), R.id.mylist_lv, 4);
		assertEquals("已完成", text(lv.getAdapter().getView(0, null, lv), R.id.buttonFinish));
		assertEquals("未完成", text(lv.getAdapter().getView(1, null, lv), R.id.buttonFinish));
	}

	@Test
	public void pointsShowFromLogin() throws Exception {
		openMine();
		// The points screen shows the 20 points that came with login.
		assertEquals("20", text(open(R.id.center_llt_sys, MidouSystem_midouActivity.class), R.id.midou_tv_points));
	}

	static ViewPager banner(Activity box) throws Exception {
		final ViewPager vp = (ViewPager) box.findViewById(R.id.storage_box_vp);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getAdapter() != null;
			}
		});
		return vp;
	}

	@Test
	public void storageBoxTurnsNewestFivePicturesAndOpensTips() throws Exception {
		openMine();
		StorageBoxActivity box = open(R.id.center_llt_mybox, StorageBoxActivity.class);
		final ViewPager vp = banner(box);
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals(5, ((ViewGroup) box.findViewById(R.id.storage_box_lltclick)).getChildCount());
		// The first page must be the newest birthday picture, with five pages for the five newest.
		assertEquals(BaseUrl.BaseUrl + "upload/birthday2.png", vp.getChildAt(0).getTag());
		// Waiting for page 1 proves the banner turns on its own.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getCurrentItem() == 1;
			}
		});
		// Finds the thread whose class name starts with StorageBoxActivity's, which turns the
		// banner, so the test can check that it ends with the screen.
		Thread turn = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			turn = t.getClass().getName().startsWith(StorageBoxActivity.class.getName()) ? t : turn;
		}
		ListView lv = rows(box, R.id.sotrage_box_lv, 6);
		lv.performItemClick(null, 2, 2);
		Intent next = shadowOf(box).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("click", -1));
		BoxDetailAty detail = Robolectric.buildActivity(BoxDetailAty.class, next).setup().get();
		assertEquals(StorageBoxActivity.tips[2], text(detail, R.id.box_tv_tip));
		// Destroying the screen must stop that thread; the test waits up to four seconds for it to
		// end.
		opened.pause().stop().destroy();
		turn.join(4000);
		assertFalse(turn.isAlive());
	}

	@Test
	public void storageBoxWithoutPicturesShowsPlaceholderOnly() throws Exception {
		// This second seeded user has no pictures, so the banner holds a single placeholder page
		// and the click row gets no children.
		login("13900000000", "654321");
		StorageBoxActivity box = Robolectric.buildActivity(StorageBoxActivity.class).setup().get();
		assertEquals(1, banner(box).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) box.findViewById(R.id.storage_box_lltclick)).getChildCount());
	}

	@Test
	public void changedPasswordIsTheOneLoginTakes() throws Exception {
		openMine();
		FixPasswordActivity fix = open(R.id.center_llt_updatepwd, FixPasswordActivity.class);
		type(fix, R.id.fix_et_old, "123456");
		type(fix, R.id.fix_et_new, "654321");
		fix.findViewById(R.id.fix_btn).performClick();
		waitFor(finished(fix));
		// An errcode of 0 means accepted and 1 means rejected, so only the new password logs in
		// after the change.
		assertEquals("0", post("user/login", "mobile", "13800000000", "password", "654321").getString("errcode"));
		assertEquals("1", post("user/login", "mobile", "13800000000", "password", "123456").getString("errcode"));
	}

	@Test
	public void passwordEmptyFieldAndWrongOldOne() throws Exception {
		FixPasswordActivity fix = loginAndOpen(FixPasswordActivity.class).get();
		// Only the new field is filled, so the check for both fields fires without any request.
		type(fix, R.id.fix_et_new, "654321");
		fix.findViewById(R.id.fix_btn).performClick();
		assertEquals("请输入原密码和新密码", ShadowToast.getTextOfLatestToast());
		type(fix, R.id.fix_et_old, "000000");
		fix.findViewById(R.id.fix_btn).performClick();
		waitForToast("原密码错误");
		// A wrong old password keeps the screen open, and the seeded password still works.
		assertFalse(fix.isFinishing());
		assertEquals("0", post("user/login", "mobile", "13800000000", "password", "123456").getString("errcode"));
	}

	@Test
	public void exitClearsLoginAndShowsLoginScreen() throws Exception {
		openMine();
		main.findViewById(R.id.center_llt_exit).performClick();
		// Confirms the exit dialog, then runs pending main-looper tasks so the logout has taken
		// effect before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Public.login_dto);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
