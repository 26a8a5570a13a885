/*
 * Robolectric tests that drive AddTaskActivity against AppTestBase's local server. They cover text
 * posts and their refusals, camera and gallery pictures, a recorded voice clip, the nine-picture
 * cap, a recorded video and editing a voice post. open logs in, waits for categories, taps new
 * task in TaskActivity and keeps that controller in task. form builds the form from the started
 * intent and picks the first category. send submits and reads the newest post of child 1 back
 * through post/list.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvitor.Dto.Public;
import com.zenvitor.selectpic.MyAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

public class AddTaskActivityTest extends AppTestBase {

	ActivityController<TaskActivity> task;

	AddTaskActivity open() throws Exception {
		task = loginAndOpen(TaskActivity.class);
		// form picks grid item 0, so Public.category must be loaded before the button is tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Public.category != null;
			}
		});
		click(task.get(), R.id.btn_new_task);
		return form(shadowOf(task.get()).getNextStartedActivity());
	}

	static AddTaskActivity form(Intent i) {
		AddTaskActivity a = Robolectric.buildActivity(AddTaskActivity.class, i).setup().get();
		((GridView) a.findViewById(R.id.grid_type)).performItemClick(null, 0, 0);
		return a;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Below target 30 a camera's file Uri goes to the media scan, which Robolectric lacks. */
	static void noScan() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
	}

	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static EditText text(Activity a) {
		return (EditText) a.findViewById(R.id.text_task);
	}

	static GridView grid(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) a.findViewById(R.id.grid_list);
	}

	Intent capture(Activity a) throws Exception {
		Intent cam = shadowOf(a).getNextStartedActivity();
		// EXTRA_OUTPUT names the camera's output file. A PNG is written there so the result points
		// at a real file.
		write(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		return cam;
	}

	void write(File f) throws Exception {
		f.getParentFile().mkdirs();
		new FileOutputStream(f).write(Base64.getDecoder().decode(TaskActivityTest.png(server)));
	}

	JSONObject send(final AddTaskActivity a) throws Exception {
		click(a, R.id.btn_new_task);
		// The activity finishing marks the submit as done. Data index 0 is then taken as the post
		// just sent.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		return post("post/list", "child_id", "1").getJSONArray("data").getJSONObject(0);
	}

	@Test
	public void writtenPostShowsEmptyAndRefusedOnesDoNot() throws Exception {
		// This form has no intent and no chosen category, so the refusals come in turn: empty
		// text, no category, then no login, which starts LoginActivity.
		login("13800000000", "123456");
		AddTaskActivity none = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
		click(none, R.id.btn_new_task);
		assertEquals("至少填写一项", ShadowToast.getTextOfLatestToast());
		text(none).setText("没有分类");
		click(none, R.id.btn_new_task);
		waitForToast("请选择分类");
		Public.login_dto = null;
		click(none, R.id.btn_new_task);
		assertEquals(LoginActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		AddTaskActivity a = open();
		text(a).setText("第一次走路");
		send(a);
		// Pause and resume come before TaskActivityTest.list checks for one row, the post just
		// sent.
		task.pause().resume();
		TaskActivityTest.list(task.get(), 1);
	}

	@Test
	public void cameraAndGalleryPicturesAreSent() throws Exception {
		AddTaskActivity a = open();
		noScan();
		click(a, R.id.btn_getphoto);
		// pop_one takes the camera route and pop_two the gallery route. Together they give two
		// grid items and two uploaded entries.
		popup(R.id.pop_one).performClick();
		shadowOf(a).receiveResult(capture(a), Activity.RESULT_OK, null);
		File g = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
		write(g);
		click(a, R.id.btn_getphoto);
		popup(R.id.pop_two).performClick();
		pick(a, g.getPath());
		assertEquals(2, grid(a).getCount());
		assertEquals(2, send(a).getJSONArray("post_content").length());
	}

	@Test
	public void heldVoiceIsAddedAndRemovingItEnablesButtons() throws Exception {
		AddTaskActivity a = open();
		click(a, R.id.btn_getvoice);
		View start = popup(R.id.addtask_pop_iv_start);
		// Pressing and releasing start leaves a clip at Zenvitor/audio/voice.mp3, whose WAV header
		// is then checked: RIFF at 0, WAVE at 8, and a little-endian data size at 40 equal to the
		// length minus 44. A 1044-byte file must therefore report 1000.
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		File voice = new File(Environment.getExternalStorageDirectory(), "Zenvitor/audio/voice.mp3");
		byte[] wav = Files.readAllBytes(voice.toPath());
		assertEquals("RIFFWAVE" + (wav.length - 44), new String(wav, 0, 4) + new String(wav, 8, 4)
				+ ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
		assertFalse(a.findViewById(R.id.btn_getphoto).isEnabled());
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The listener keeps the shadow of the player the activity creates, so its state can be
		// read after the tap.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
				player[0] = shadow;
			}
		});
		// Robolectric's player needs media info for a source before it will prepare it. This one
		// is a 1000 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		GridView grid = grid(a);
		grid.performItemClick(null, 0, 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// The delete button asks through an AlertDialog whose negative button removes the item.
		// After that, the photo and video buttons are enabled again.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.addtask_item_delete).performClick();
		grid(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, grid(a).getCount());
		assertTrue(a.findViewById(R.id.btn_getphoto).isEnabled() && a.findViewById(R.id.btn_getvoideo).isEnabled());
	}

	@Test
	public void galleryPicksBeyondNineAreRefused() throws Exception {
		AddTaskActivity a = open();
		for (int i = 0; i < 10; i++) {
			// Ten paths in the shared selection plus the refresh broadcast exceed the limit of
			// nine, so a toast shows and the picture strip stays hidden.
			MyAdapter.mSelectedImage.add("/p" + i + ".jpg");
		}
		a.sendBroadcast(new Intent("refresh"));
		grid(a);
		assertEquals("选择总张数大于9张", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.horizontalScrollView_list).getVisibility());
	}

	@Test
	public void recordedVideoWithThumbnailIsAddedAndPlays() throws Exception {
		AddTaskActivity a = open();
		click(a, R.id.btn_getvoideo);
		Intent rec = shadowOf(a).getNextStartedActivity();
		noScan();
		// The recorder is built from the intent the video button started. Its own camera intent
		// then gets a file at the output path.
		Movie_RecordActivity m = Robolectric.buildActivity(Movie_RecordActivity.class, rec).setup().get();
		Intent cam = capture(m);
		Uri video = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A frame at time 0 lets a thumbnail be taken from the video.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(m).receiveResult(cam, Activity.RESULT_OK, null);
		shadowOf(a).receiveResult(rec, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		grid(a).performItemClick(null, 0, 0);
		assertEquals(video, shadowOf(a).getNextStartedActivity().getData());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// One submit is made with no active network. The network is restored before send has to
		// post for real.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(a, R.id.btn_new_task);
		shadowOf(cm).setActiveNetworkInfo(net);
		JSONArray content = send(a).getJSONArray("post_content");
		assertEquals(2, content.length());
		assertTrue(content.getString(1).endsWith(".mp4"));
	}

	@Test
	public void editedVoicePostIsReplaced() throws Exception {
		// Seeds a voice post for child 1 so that TaskActivity's first row can be edited.
		post("post/add/android", "child_id", "1", "post_category_id", "2", "post_type", "voice", "post_text", "旧",
				"post_content", "AAAA");
		TaskActivity t = loginAndOpen(TaskActivity.class).get();
		TaskActivityTest.row(t, 1, 0, R.id.item_task_edit).performClick();
		AddTaskActivity a = form(shadowOf(t).getNextStartedActivity());
		assertEquals("旧", text(a).getText().toString());
		assertEquals(1, grid(a).getCount());
		// The first tap happens before any media info exists. Only the second tap, made after
		// every source is given a 1000 ms clip, must leave the player playing.
		grid(a).performItemClick(null, 0, 0);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		grid(a).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(a.player.isPlaying());
		text(a).setText("新");
		JSONObject p = send(a);
		// The newest post keeping post_id 1 with the new text shows that the seeded post was
		// updated.
		assertEquals("1新", p.getString("post_id") + p.getString("post_text"));
	}
}
