/*
 * Robolectric tests for the article screen and its comment list, run against the local server.
 * article opens Web_ArticleActivity with an id in the test extra plus a title, and waits until the
 * WebView has been given content. comments taps the comment button, builds ArticleComment from the
 * started intent and waits for its loading dialog to close.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.zenvitor.Dto.Public;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ArticleTest extends AppTestBase {

	static Web_ArticleActivity article(String id) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Web_ArticleActivity.class);
		final Web_ArticleActivity a = Robolectric.buildActivity(Web_ArticleActivity.class,
				in.putExtra("test", id).putExtra("article_name", "标题" + id)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The WebView has the id adv_iv_back, and its last loadDataWithBaseURL call holds
				// the article body.
				return shadowOf((WebView) a.findViewById(R.id.adv_iv_back)).getLastLoadDataWithBaseURL() != null;
			}
		});
		return a;
	}

	static ArticleComment comments(Web_ArticleActivity a) throws Exception {
		a.findViewById(R.id.article_comment).performClick();
		ArticleComment c = Robolectric.buildActivity(ArticleComment.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return c;
	}

	@Test
	public void articleShowsMemoAndCollectedState() throws Exception {
		login("13800000000", "123456");
		Web_ArticleActivity a = article("2");
		assertEquals("标题2", text(a, R.id.article_web_title));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.adv_iv_back)).getLastLoadDataWithBaseURL().data.contains("绘本"));
		assertEquals("已收藏", text(a, R.id.article_save));
		assertFalse(a.findViewById(R.id.article_save).isEnabled());
	}

	@Test
	public void collectAddsToMyCollectionOnceLoggedIn() throws Exception {
		Button save = article("1").findViewById(R.id.article_save);
		save.performClick();
		// Without a login the tap only toasts. After logging in, the same button succeeds, and the
		// user's collection list then has article 1 at index 1.
		assertEquals("请先登录", getTextOfLatestToast());
		login("13800000000", "123456");
		save.performClick();
		waitForToast("收藏成功");
		assertEquals("已收藏", save.getText().toString());
		assertFalse(save.isEnabled());
		assertEquals("1", post("user/collection", "uid", "1").getJSONArray("data").getJSONObject(1).getString("article_id"));
	}

	@Test
	public void commentsListWithPictureNameTimeText() throws Exception {
		login("13800000000", "123456");
		post("article/comment", "article_id", "1", "uid", "1", "content", "好文章");
		ArticleComment c = comments(article("1"));
		ListView lv = c.findViewById(R.id.article_comment_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小明妈妈", text(row, R.id.comment_name));
		assertEquals("好文章", text(row, R.id.comment_text));
		// The avatar's URL, the server base plus upload/avatar.png, is kept as the icon view's
		// tag.
		assertEquals(server.baseUrl() + "upload/avatar.png", row.findViewById(R.id.comment_icon).getTag());
		assertEquals(View.GONE, c.findViewById(R.id.article_not_comment_tv).getVisibility());
	}

	@Test
	public void commentIsPostedListedAndChecked() throws Exception {
		login("13800000000", "123456");
		ArticleComment c = comments(article("2"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.article_not_comment_tv).getVisibility());
		final ListView lv = c.findViewById(R.id.article_comment_lv);
		// Article 2 starts with no comments: the empty note shows, and the list has no adapter
		// until a comment is posted.
		assertNull(lv.getAdapter());
		TextView et = c.findViewById(R.id.content_et);
		View submit = c.findViewById(R.id.article_submit);
		et.setText("写得真好");
		submit.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		assertEquals("写得真好", text(lv.getAdapter().getView(0, null, lv), R.id.comment_text));
		assertEquals("", et.getText().toString());
		// Each refusal below is checked by the latest dialog staying the same object, which shows
		// that no request dialog was opened.
		Dialog last = ShadowDialog.getLatestDialog();
		submit.performClick();
		assertEquals("请输入评论内容", getTextOfLatestToast());
		assertSame(last, ShadowDialog.getLatestDialog());
		// Logging in builds a LoginActivity, so the latest dialog is captured again afterwards.
		// This second user gets the toast for a missing avatar or nickname.
		login("13900000000", "654321");
		last = ShadowDialog.getLatestDialog();
		et.setText("好");
		submit.performClick();
		assertEquals("您还未设置头像或昵称", getTextOfLatestToast());
		// Clearing Public.login_dto acts as logging out.
		Public.login_dto = null;
		et.setText("好");
		submit.performClick();
		assertEquals("请先登录", getTextOfLatestToast());
		assertSame(last, ShadowDialog.getLatestDialog());
	}
}
