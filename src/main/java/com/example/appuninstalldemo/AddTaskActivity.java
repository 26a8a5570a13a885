/*
 * Lets the user compose a diary post from text, a category and one kind of attachment: up to nine
 * images, a single video or a single voice recording. Attachments collect in list_send, and
 * type_send names their current kind; picking one kind disables the buttons for the others. They
 * arrive from the camera result (request 100), from the gallery picker through the "refresh"
 * broadcast, from the video recorder's result code 9000, and from the hold-to-record voice popup.
 * CreateAdapter shows them in a one-row grid, and SendText encodes them, signs the form and posts
 * it, finishing the screen on success. Intent extras can prefill an existing post; while isadd
 * stays true, its video or voice is played from the server path in allcontent.
 */
package com.example.appuninstalldemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvitor.Dto.Dto_GetMovie;
import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_Type_Category;
import com.zenvitor.adapter.AddTask_Gridview_Adapter;
import com.zenvitor.adapter.Task_Type_Gridview_Adapter;
import com.zenvitor.selectpic.MyAdapter;
import com.zenvitor.selectpic.SelectPicGroupAct;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.utils.ImageTools;
import com.zenvitor.utils.PictureGetUtil;
import com.zenvitor.weight.LoadDialog;
import com.zenvitor.weight.PictureDuct;
import com.buihha.audiorecorder.Mp3Recorder;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 专用于发布新任务的界面
 */
public class AddTaskActivity extends BaseActivity {

	/**
	 * Set in init and used as the Context for adapters and dialogs, and as the target of finish()
	 * in the upload callbacks.
	 */
	public static Activity activity;
	MediaRecorder mRecorder;

	GridView grid_type, grid_list;
	Task_Type_Gridview_Adapter adapter_type;

	AddTask_Gridview_Adapter adater;

	HorizontalScrollView horizontalScrollView_list;

	/**
	 * Their enabled state and drawable mark whether a voice or video may still be added; the add
	 * paths disable them, and deleting the last attachment re-enables them.
	 */
	public static ImageView btn_getvoice, btn_getvoideo;
	ImageView btn_getphoto;
	/**
	 * Empty until a category is tapped in grid_type; it is sent as post_category_id and is also
	 * part of the signed string.
	 */
	String id_category = "";
	/**
	 * Record_video is the request code for the recorder activity, and onActivityResult also
	 * compares the result code against it.
	 */
	int Record_video = 9000, Record_audio = 7000;
	/**
	 * Stays null until init runs; every entry shares the kind held in type_send.
	 */
	List<Dto_GetMovie> list_send = null;
	Request_Type_Category dto;
	/**
	 * Holds "", "image", "video" or "voice"; getMsg may also copy "text" into it from the extras.
	 */
	String type_send = "";
	EditText text_task;
	private PopupWindow pop;
	Button btn_new_task;
	PictureGetUtil getUtil;
	private Mp3Recorder recorder;
	/**
	 * Written by the ticker thread in startVioce and read by handler to show the seconds held;
	 * setting flag to false ends the ticker loop.
	 */
	private int count;
	private boolean flag;
	private TextView time;
	/**
	 * Holds one colour string per category, in the same order as dto.getData().
	 */
	private ArrayList<String> colorList;

	/**
	 * Starts true and turns false on any local attachment change: camera, video, voice, delete or
	 * refresh. While it is true, video and voice taps play the server copy, and SendText sends
	 * attch_count as "".
	 */
	private boolean isadd = true;

	/**
	 * Fixed path under external storage, stored as voice_url for a recording and read by
	 * startMusic for local playback.
	 */
	private String fileNametar;
	/**
	 * The server-relative path of the existing post's media, taken from the "content" extra and
	 * appended to BaseUrl.BaseUrl for playback.
	 */
	private String allcontent;
	/**
	 * Holds the existing post's id from the extras, or "" for a new post; it is sent as post_id
	 * and ends the signed string.
	 */
	private String id = "";

	private FrameLayout frameLayout;
	private ImageView iv_show;
	private PopupWindow pops;
	/**
	 * player streams the server voice; mPlayer plays the local recording. Each is released before
	 * it is replaced.
	 */
	MediaPlayer player;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before init. init must run before getMsg, because getMsg
		// writes into text_task and list_send. With no extras, getExtras returns null, getMsg
		// throws, and the empty catch leaves a blank new post.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtask);
		Public.isRefresh = true;

		recorder = new Mp3Recorder();
		IntentFilter filter = new IntentFilter();

		filter.addAction("delete");
		filter.addAction("address");
		filter.addAction("refresh");
		receiver = new brocast();

		// On API 33 and later, RECEIVER_NOT_EXPORTED limits this runtime receiver to broadcasts
		// from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		init();
		try {
			getMsg();
		} catch (Exception e) {

		}
	}

	/**
	 * For "text", only the text is restored. For "image", "video" or "voice", each name in the
	 * "list" extra becomes one entry whose image_url is <external
	 * storage>/<Public.photochace>/<name>, whatever the type; for example, "a.jpg" becomes
	 * .../a.jpg.
	 */
	private void getMsg() {
		Bundle blt = getIntent().getExtras();
		id = blt.getString("id");
		String type = blt.getString("type");
		String text = blt.getString("text");
		String content = blt.getString("content");
		type_send = type;

		if (type.equals("text")) {
			text_task.setText(text);
		} else if (type.equals("image") || type.equals("video") || type.equals("voice")) {
			text_task.setText(text);
			ArrayList<String> list = blt.getStringArrayList("list");
			String Path = Environment.getExternalStorageDirectory() + "/" + Public.photochace;

			for (int i = 0; i < list.size(); i++) {
				Dto_GetMovie dto = new Dto_GetMovie();
				dto.setImage_url(Path + "/" + list.get(i));
				dto.setType(type_send);
				list_send.add(dto);
			}
			CreateAdapter();
			// Kept so that taps on the prefilled video or voice can stream it while isadd is still
			// true.
			allcontent = content;
		}
	}

	/**
	 * 初始化该activity的所有view
	 */
	private void init() {
		// Assigned first, because the adapters built below receive it as their Context.
		activity = AddTaskActivity.this;
		setMenuText(true, "添加日记", false, null);

		list_send = new ArrayList<Dto_GetMovie>();

		text_task = (EditText) findViewById(R.id.text_task);
		horizontalScrollView_list = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_list);

		frameLayout = (FrameLayout) findViewById(R.id.fl);
		iv_show = (ImageView) findViewById(R.id.iv_show);

		iv_show.setOnClickListener(this);

		grid_type = (GridView) findViewById(R.id.grid_type);
		grid_list = (GridView) findViewById(R.id.grid_list);

		// When Public.category is null, grid_type gets no adapter and no colour list, so it shows
		// no items to tap.
		dto = Public.category;
		if (dto != null && !dto.equals("")) {
			colorList = new ArrayList<String>();

			// Every category starts grey; setColor later turns only the tapped one white.
			for (int i = 0; i < dto.getData().size(); i++) {
				colorList.add("#999999");
			}

			adapter_type = new Task_Type_Gridview_Adapter(dto, activity, colorList);
			grid_type.setAdapter(adapter_type);
		}
		btn_new_task = (Button) findViewById(R.id.btn_new_task);
		btn_new_task.setOnClickListener(this);

		btn_getvoice = (ImageView) findViewById(R.id.btn_getvoice);
		btn_getphoto = (ImageView) findViewById(R.id.btn_getphoto);
		btn_getvoideo = (ImageView) findViewById(R.id.btn_getvoideo);

		btn_getvoice.setOnClickListener(this);
		btn_getphoto.setOnClickListener(this);
		btn_getvoideo.setOnClickListener(this);

		// arg2 is the tapped position; it indexes both dto.getData() and colorList.
		grid_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				id_category = dto.getData().get(arg2).getPost_category_id();
				adapter_type.setSeclection(arg2);
				setColor(arg2, view);
			}
		});

		// The voice popup records while its start icon is held down. Releasing it stops the
		// recording, adds it as the only attachment, resets the label to "0秒" and closes the
		// popup.
		final View popup = View.inflate(this, R.layout.add_task_pop, null);
		pop = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);

		popup.findViewById(R.id.addtask_pop_iv_dismiss).setOnClickListener(this);
		time = (TextView) popup.findViewById(R.id.addtask_pop_tv_time);
		String Basepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zenvitor/audio";
		fileNametar = Basepath + "/voice.mp3";

		// Returning true consumes ACTION_DOWN, so this listener keeps receiving events and gets
		// the matching ACTION_UP.
		popup.findViewById(R.id.addtask_pop_iv_start).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startVioce();
					break;
				case MotionEvent.ACTION_UP:
					// Cleared before addVoice, so a tap on the new entry plays the local file
					// through startMusic rather than the server copy.
					isadd = false;
					stopVioce();
					addVoice();
					time.setText("0秒");
					if (pop.isShowing()) {
						pop.dismiss();
					}
					break;
				}
				return true;
			}
		});
		// With a background drawable set, setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		// The photo-source chooser: pop_one opens the camera, pop_two the gallery picker, and
		// pop_three only closes the chooser.
		final View pops_show = View.inflate(this, R.layout.calendar_popwindow, null);
		pops = new PopupWindow(pops_show, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

		pops_show.findViewById(R.id.pop_one).setOnClickListener(this);
		pops_show.findViewById(R.id.pop_two).setOnClickListener(this);
		pops_show.findViewById(R.id.pop_three).setOnClickListener(this);

		pops.setBackgroundDrawable(new BitmapDrawable());
		pops.setOutsideTouchable(true);
		pops.setFocusable(true);

	}

	/**
	 * Rewrites every colour so that only the tapped index is white. For example, with 3 categories
	 * and a tap on 1, the list becomes [#999999, #ffffff, #999999]; notifyDataSetChanged then
	 * redraws the grid.
	 */
	private void setColor(int poistion, View view) {

		for (int i = 0; i < colorList.size(); i++) {
			if (i == poistion) {
				colorList.set(i, "#ffffff");
			} else {
				colorList.set(i, "#999999");
			}
		}
		adapter_type.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The photo and voice buttons each toggle their own popup at the bottom of the screen.
		case R.id.btn_getphoto: // 获取图片
			if (pops.isShowing()) {
				pops.dismiss();
			} else {
				pops.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			}
			break;
		case R.id.btn_getvoice: // 获取语音
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			}
			break;
		case R.id.btn_getvoideo: // 获取视频
			// The recorder's outcome is recognised in onActivityResult by a result code of 9000,
			// not by this request code.
			ToIntentForResult(Movie_RecordActivity.class, Record_video);
			
			break;
		case R.id.btn_new_task: // 上传发布的消息
			// A post needs non-blank text or at least one attachment; the category is not checked.
			if (text_task.getText().toString().trim().equals("") && list_send.size() == 0) {
				ShowToast("至少填写一项");
			} else {
				SendText();
				// The gallery selection is cleared as soon as SendText returns, before the server
				// replies.
				MyAdapter.mSelectedImage.clear();
			}
			break;
		case R.id.iv_show:
			hideView();
			break;
		case R.id.addtask_pop_iv_dismiss:
			pop.dismiss();
			break;
		case R.id.pop_one:
			// The file name <millis>.jpg is kept in Public.fileName, so the request-100 branch of
			// onActivityResult can find the photo the camera wrote.
			PictureDuct duct = new PictureDuct();
			String savepath = duct.getStoragePath();
			Public.fileName = "" + System.currentTimeMillis() + ".jpg";
			File file = new File(savepath, Public.fileName);
			Uri uri = Uri.fromFile(file);

			Intent getIMAGE_CAPTURE = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getIMAGE_CAPTURE.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getIMAGE_CAPTURE, 100);
			pops.dismiss();
			break;
		case R.id.pop_two:
			// Cleared before opening the picker. The picker does not return through
			// onActivityResult; its picks reach this screen through the "refresh" broadcast.
			MyAdapter.mSelectedImage.clear();
			Intent getpic = new Intent(activity, SelectPicGroupAct.class);
			startActivity(getpic);
			pops.dismiss();
			break;
		case R.id.pop_three:
			pops.dismiss();
			break;
		}
	}

	/**
	 * Sizes the grid as a single row inside the horizontal scroll view: width is count × 90 dp,
	 * height is 90 dp, and each column is 80 dp. For example, at density 2 with 3 items: width 540
	 * px, height 180 px, column 160 px. The spacing of 10 is in raw pixels.
	 */
	private void SetGridView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float desnity = dm.density;
		int gridviewWidth = (int) (list_send.size() * 90 * desnity);
		int itemWidth = (int) (80 * desnity);
		int itemHeight = (int) (90 * desnity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, itemHeight);
		grid_list.setLayoutParams(params);
		grid_list.setColumnWidth(itemWidth);
		grid_list.setHorizontalSpacing(10);
		grid_list.setStretchMode(GridView.NO_STRETCH);
		grid_list.setNumColumns(list_send.size());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result adds nothing. Any other code, including 9000 from the recorder, is
		// handled below.
		if (resultCode != RESULT_CANCELED) {
			// Camera result: the photo is accepted only when the list is empty or already holds
			// images; otherwise, such as when a voice is present, it is dropped without a message.
			if (requestCode == 100) {
				isadd = false;

				if (list_send.size() == 0 || type_send.equals("image")) {
					btn_getvoideo.setEnabled(false);
					btn_getvoideo.setImageResource(R.drawable.btn_video_dis);
					btn_getvoice.setEnabled(false);
					btn_getvoice.setImageResource(R.drawable.btn_voice_dis);

					// The count is checked before adding, so with 9 images the 10th photo is
					// refused with a toast.
					if (list_send.size() >= 9) {
						ShowToast("图片张数超过9张");
						return;
					}
					type_send = "image";
					Dto_GetMovie dto = new Dto_GetMovie();
					String savepath = new PictureDuct().getStoragePath();
					// getSmallBitmap receives the full photo path and 6; the path it returns
					// becomes the entry's image_url.
					String bitmappath = new PictureDuct().getSmallBitmap(savepath + "/" + Public.fileName, 6);
					dto.setImage_url(bitmappath);
					dto.setType(type_send);
					list_send.add(dto);
					CreateAdapter();
				}
			}

			// A video always replaces the whole list with its one entry; both branches below end
			// in the same state.
			if (resultCode == Record_video) {
				isadd = false;

				Dto_GetMovie getdto = new Dto_GetMovie();
				// The recorder puts its entry under "video_dto"; data is read without a null
				// check.
				Dto_GetMovie dto = (Dto_GetMovie) data.getSerializableExtra("video_dto");

				btn_getvoice.setImageResource(R.drawable.btn_voice_dis);
				btn_getvoice.setEnabled(false);

				btn_getphoto.setImageResource(R.drawable.btn_photo_dis);
				btn_getphoto.setEnabled(false);

				if (list_send.size() == 0) {
					type_send = "video";
					dto.setType(type_send);
					list_send.add(dto);

					CreateAdapter();
				} else {
					list_send.clear();
					type_send = "video";
					dto.setType(type_send);
					list_send.add(dto);

					CreateAdapter();
				}
			}
		}
	}

	/**
	 * A recording replaces any earlier attachment with one entry pointing at fileNametar. The
	 * voice button stays enabled, so holding it again replaces that entry.
	 */
	private void addVoice() {

		btn_getvoideo.setEnabled(false);
		btn_getvoideo.setImageResource(R.drawable.btn_video_dis);

		btn_getphoto.setEnabled(false);
		btn_getphoto.setImageResource(R.drawable.btn_photo_dis);

		Dto_GetMovie dto = new Dto_GetMovie();
		dto.setVoice_url(fileNametar);
		if (list_send.size() == 0) {
			type_send = "voice";
			dto.setType(type_send);
			list_send.add(dto);
		} else {
			list_send.clear();
			type_send = "voice";
			dto.setType(type_send);
			list_send.add(dto);
		}
		CreateAdapter();
	}

	/**
	 * The first call builds the adapter and the tap handler over list_send. Later calls only
	 * resize the grid for the new count and notify the adapter.
	 */
	private void CreateAdapter() {
		horizontalScrollView_list.setVisibility(View.VISIBLE);
		if (adater == null) {
			final BitmapUtils bitmapUtils = BaseToll.SetXutilBitmap(activity);
			adater = new AddTask_Gridview_Adapter(list_send, activity, bitmapUtils);
			SetGridView();
			grid_list.setAdapter(adater);

			grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
					// Taps are handled by entry type: an image opens the full-screen overlay, a
					// video goes to an external player, and any other type is played as voice.
					String type = list_send.get(arg2).getType();
					if (type.equals("image")) {
						frameLayout.setVisibility(View.VISIBLE);
						bitmapUtils.display(iv_show, list_send.get(arg2).getImage_url());

					} else if (type.equals("video")) {

						// isadd true means the entry is still the stored post's media. For
						// example, allcontent "v/1.mp4" opens BaseUrl.BaseUrl + "v/1.mp4".
						if (isadd) {
							String path = BaseUrl.BaseUrl + allcontent;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(path);
							intent.setDataAndType(uri, "video/*");
							startActivity(intent);
						} else {
							Dto_GetMovie dto_v = list_send.get(arg2);
							Uri uri = Uri.parse("file://" + dto_v.getVideo_url());
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "video/mp4");
							startActivity(intent);
						}

					} else {

						if (isadd) {
							String path = BaseUrl.BaseUrl + allcontent;
							Uri uri = Uri.parse(path);

							try {
								// player is null on the first tap. A playing or finished player is
								// released before the next one is created.
								if (player != null) {
									player.release();
									player = null;
								}
							} catch (Exception e) {

							}

							// Prepared off the main thread; a voice that can't be prepared doesn't play.
							player = new MediaPlayer();
							try {
								player.setDataSource(activity, uri);
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								player.prepareAsync();
							} catch (Exception e) {

							}
						} else {
							// Any local player still open is released first, so repeated taps
							// never stack players; startMusic then replays fileNametar.
							try {
								if (mPlayer != null) {
									stopMusic();
								}
							} catch (Exception e) {

							}
							startMusic();
						}

					}
				}
			});
		} else {
			SetGridView();
			adater.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the form fields, encodes the attachments into post_content, signs the values and
	 * posts them through LoadDialog to "post/add/android". A reply that CheckJson accepts finishes
	 * the screen.
	 */
	private void SendText() {
		// 参数集合
		ArrayList<BasicNameValuePair> listS = new ArrayList<BasicNameValuePair>();
		ArrayList<BasicNameValuePair> results = null;

		// 加入集合
		String time = BaseToll.MilliTime_Ten();
		listS.add(new BasicNameValuePair("timestamp", time));
		listS.add(new BasicNameValuePair("post_category_id", id_category));
		// A list emptied by deletes can still carry "image" or another kind in type_send, so it is
		// reset here before being sent.
		if (list_send.size() == 0) {
			type_send = "";
		}
		listS.add(new BasicNameValuePair("post_type", type_send));
		// Without login data, the launch activity is started with CLEAR_TOP and nothing is sent.
		try {
			listS.add(new BasicNameValuePair("child_id", Public.login_dto.getData().getChild().getChild_id()));
		} catch (Exception e) {
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return;
		}
		// The raw text is sent untrimmed, and the same text goes into the signature below.
		listS.add(new BasicNameValuePair("post_text", text_task.getText() + ""));

		String count = "";
		// attch_count carries the entry count only after a local attachment change and only for a
		// non-empty type; otherwise it is "".
		if (!isadd && !"".equals(type_send) && type_send != null) {
			count = list_send.size() + "";
		}

		listS.add(new BasicNameValuePair("post_position", Public.login_dto.getData().getLocation()));
		listS.add(new BasicNameValuePair("post_id", id));
		listS.add(new BasicNameValuePair("attch_count", count));
		String BaseImage = "";

		// Each encoded image is followed by "|||", and the last separator is cut off. For example,
		// two images give "e1|||e2". list_send is non-empty here, because an empty list reset
		// type_send above.
		if (type_send.equals("image")) {
			for (int i = 0; i < list_send.size(); i++) {
				String path = list_send.get(i).getImage_url();
				BaseImage += BaseToll.BaseImageByUrl(path) + "|||";
			}
			BaseImage = BaseImage.substring(0, BaseImage.length() - 3);
		} else if (type_send.equals("video")) {
			// For video, an extra entry whose image_url is the video path is appended to a copy of
			// list_send, so a retry sends the same content. post_content holds the existing
			// entries first and the video last.
			Dto_GetMovie dto_image = new Dto_GetMovie();
			dto_image.setImage_url(list_send.get(0).getVideo_url());
			List<Dto_GetMovie> list_video = new ArrayList<Dto_GetMovie>(list_send);
			list_video.add(dto_image);
			for (int i = 0; i < list_video.size(); i++) {
				String path = list_video.get(i).getImage_url();
				BaseImage += BaseToll.BaseImageByUrl(path) + "|||";
			}
			BaseImage = BaseImage.substring(0, BaseImage.length() - 3);
		} else if (type_send.equals("voice")) {
			String path = list_send.get(0).getVoice_url();
			BaseImage = BaseToll.BaseImageByUrl(path);
			// An empty encoded voice file ends the send with no request and no message, unless the
			// post's own voice is kept (isadd: attch_count is sent empty).
			if (BaseImage.equals("") && !isadd) {
				return;
			}
		}
		listS.add(new BasicNameValuePair("post_content", BaseImage));
		// The signature covers time, category, type, child id, text, location, count and id, in
		// that order. Any change to those field values must be matched here.
		listS.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time + id_category + type_send + Public.login_dto.getData().getChild().getChild_id() + text_task.getText()
				+ Public.login_dto.getData().getLocation() + count + id)));
		results = HttpUtil.postresult(listS);

		LoadDialog load = new LoadDialog(AddTaskActivity.this, true, "post/add/android");
		load.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				if (result != null) {
					// LoadDialog reports a network failure as the string "504".
					if (result.equals("504")) {
						ShowToast("网络异常,请检查网络");
					} else {
						try {
							JSONObject json = new JSONObject(result);
							// A reply without a "data" object throws here and ends in the catch,
							// which asks to check the network.
							json.getJSONObject("data");
							String error_code = json.getString("errcode");
							// CheckJson decides from errcode whether the post succeeded. On
							// success the screen closes; otherwise the server's errmsg is shown.
							if (BaseToll.CheckJson(error_code)) {
								activity.finish();
							} else {
								ShowToast("" + json.get("errmsg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowToast("请检查网络 ");
						}
					}
				} else {
					ShowToast("请检查网络 ");
				}
			}
		}, results, null, null);
	}

	/**
	 * Uploads attachment data for a given post_content_id to "post/up", signed over only the time
	 * and that id. Unlike SendText, video entries are encoded from video_url, and voice uses the
	 * entry at posnumber. The encoded payload is also handed to ImageTools.SaveTxtToSdCard before
	 * the request is sent.
	 */
	private void SendFile(String id, int posnumber) {

		ArrayList<BasicNameValuePair> listS = new ArrayList<BasicNameValuePair>();
		ArrayList<BasicNameValuePair> results = null;

		String time_cur = BaseToll.MilliTime_Ten();
		listS.add(new BasicNameValuePair("timestamp", time_cur));
		listS.add(new BasicNameValuePair("post_content_id", id));

		String BaseImage = "";

		if (type_send.equals("image")) {
			for (int i = 0; i < list_send.size(); i++) {
				String path = list_send.get(i).getImage_url();
				BaseImage += BaseToll.BaseImageByUrl(path) + "|||";
			}
			BaseImage = BaseImage.substring(0, BaseImage.length() - 3);
		} else if (type_send.equals("video")) {
			for (int i = 0; i < list_send.size(); i++) {
				String path = list_send.get(i).getVideo_url();
				BaseImage += BaseToll.BaseImageByUrl(path) + "|||";
			}
			BaseImage = BaseImage.substring(0, BaseImage.length() - 3);
		} else {
			String path = list_send.get(posnumber).getVoice_url();
			BaseImage = BaseToll.BaseImageByUrl(path);
		}
		listS.add(new BasicNameValuePair("post_content", BaseImage));
		ImageTools.SaveTxtToSdCard(BaseImage);

		listS.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + id)));
		results = HttpUtil.postresult(listS);
		LoadDialog dialog = new LoadDialog(activity, true, "post/up");
		dialog.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				if (result != null) {
					if (result.equals("504")) {
						ShowToast("网络异常,请检查网络");
					} else {
						System.err.println("--测试--" + result);
						try {
							JSONObject json = new JSONObject(result);
							String error_code = json.getString("errcode");
							if (BaseToll.CheckJson(error_code)) {
								ShowToast("上传完成");
								activity.finish();
							} else {
								ShowToast("" + json.get("errmsg"));
							}
						} catch (Exception e) {
							Log.i("-----", "" + e);
						}
					}
				} else {
					ShowToast("请检查网络 ");
				}
			}
		}, results, null, null);
	}

	/**
	 * Created and registered in onCreate, then unregistered in onDestroy.
	 */
	private brocast receiver;

	@Override
	protected void onDestroy() {
		// Clears the shared gallery selection, so the next screen starts empty, and releases
		// whichever players exist.
		super.onDestroy();
		unregisterReceiver(receiver);
		MyAdapter.mSelectedImage.clear();
		if (player != null) {
			player.release();
		}
		if (mPlayer != null) {
			stopMusic();
		}
	}

	/**
	 * Handles "delete" (an "index" extra, default 0) with a confirmation dialog, and "refresh"
	 * after the gallery picker; any other action does nothing here.
	 */
	class brocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("delete")) {
				final int index = arg1.getIntExtra("index", 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(arg0);
				builder.setTitle("提示");
				builder.setMessage("确定要删除吗");
				// The positive button is labelled 取消 and only closes the dialog; the negative 确定
				// button performs the delete.
				builder.setPositiveButton("取消", null);

				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						isadd = false;
						// The steps run in order, and a throw skips the rest, for example when
						// mPlayer is null at isPlaying. The entry is already gone from list_send
						// by then.
						try {
							list_send.remove(index);
							adater.notifyDataSetChanged();
							MyAdapter.mSelectedImage.remove(index);

							if (mPlayer.isPlaying()) {
								stopMusic();
							}

						} catch (Exception e) {

						}

						// With nothing left, all three attachment buttons are enabled again.
						if (list_send.size() == 0) {
							btn_getvoideo.setEnabled(true);
							btn_getvoideo.setImageResource(R.drawable.btn_video_normal);

							btn_getvoice.setEnabled(true);
							btn_getvoice.setImageResource(R.drawable.btn_voice_normal);

							btn_getphoto.setEnabled(true);
							btn_getphoto.setImageResource(R.drawable.btn_photo_normal);
						}
						CreateAdapter();
					}
				});
				builder.create().show();
			} else if (arg1.getAction().equals("refresh")) {
				// New picks join the list only when it already holds images; any other kind is
				// dropped first.
				isadd = false;
				if (!type_send.equals("image")) {
					list_send.clear();
				}
				if (MyAdapter.mSelectedImage.size() != 0) {
					btn_getvoideo.setEnabled(false);
					btn_getvoideo.setImageResource(R.drawable.btn_video_dis);
					btn_getvoice.setEnabled(false);
					btn_getvoice.setImageResource(R.drawable.btn_voice_dis);
					// The total stays at 9 or fewer. For example, 4 existing plus 6 picked makes
					// 10: a toast is shown, nothing is added and the selection is kept.
					if (list_send.size() + MyAdapter.mSelectedImage.size() <= 9) {
						type_send = "image";
						for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
							PictureDuct duct = new PictureDuct();
							// Gallery picks pass 8 to getSmallBitmap, where camera photos pass 6.
							String smallfile = duct.getSmallBitmap(MyAdapter.mSelectedImage.get(i), 8);
							Dto_GetMovie dto = new Dto_GetMovie();
							dto.setImage_url(smallfile);
							dto.setType(type_send);
							list_send.add(dto);
						}

						// Cleared after copying, so the same picks are not added twice on a later
						// refresh.
						MyAdapter.mSelectedImage.clear();
						CreateAdapter();
					} else {
						ShowToast("选择总张数大于9张");
					}
				}
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so the ticker thread's
	 * messages update time on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time.setText(count + "秒");
				break;
			}
		};
	};

	/**
	 * The ticker sends a message before each one-second sleep and increments afterwards, so the
	 * label reads 0秒, 1秒 and so on. Once flag is false, the thread ends after its current sleep.
	 */
	private void startVioce() {
		count = 0;
		flag = true;
		new Thread() {
			@Override
			public void run() {
				while (flag) {
					try {
						handler.sendEmptyMessage(0);
						sleep(1000);
						count++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		try {
			recorder.startRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing flag stops the ticker; the recorder is then stopped, and an IOException is only
	 * printed.
	 */
	private void stopVioce() {
		flag = false;
		try {
			recorder.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so the state is shared by all instances of this screen; a timer thread resets it.
	 */
	private static Boolean isExit = false;

	/**
	 * A first tap on the enlarged image only arms the flag; a second tap within 2 s hides the
	 * overlay. For example, taps at 0 s and 1.5 s hide it, while a tap at 2.5 s arms it again.
	 */
	public void hideView() {

		if (!isExit) {
			// 第一次点击只做标记，2秒后标记自动复位
			isExit = true;
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			// 2秒内再次点击则隐藏大图
			frameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Prepares synchronously on the calling thread. On an IOException the new player is kept but
	 * never starts.
	 */
	private void startMusic() {

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(fileNametar);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {

		}
	}

	/**
	 * Nulling the field lets the null checks elsewhere tell whether a local player is still open.
	 */
	private void stopMusic() {
		mPlayer.release();
		mPlayer = null;
	}
}
