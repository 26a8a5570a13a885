/*
 * Edits the logged-in user's nickname and avatar. Tapping the avatar clears the shared
 * MyAdapter.mSelectedImage list and opens the picture picker. When the picker broadcasts
 * "refresh", the receiver takes the first selected path and previews it. Save posts the name and
 * image to user/edit, replaces Public.login_dto with the reply and broadcasts "refrashcenterhead".
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.example.appuninstalldemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvitor.Dto.Public;
import com.zenvitor.Dto.Request_Login;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.selectpic.MyAdapter;
import com.zenvitor.selectpic.SelectPicGroupAct;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.zenvitor.utils.HttpUtil;
import com.zenvitor.weight.LoadDialog;
import com.zenvitor.weight.RoundedImageView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑资料: 昵称和头像
 */
public class EditorActivity extends BaseActivity {

	private RoundedImageView iv_head;
	private EditText et_name;
	// 选中的图片路径, 空时保留原头像
	private String image_path = "";
	private Mybrocast receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		setMenuText(true, "编辑资料", true, "保存");
		menu_Rbtn.setOnClickListener(this);
		iv_head = (RoundedImageView) findViewById(R.id.editor_iv_head);
		iv_head.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.editor_et_name);
		et_name.setText(Public.login_dto.getData().getUsername());
		// The current avatar is loaded only when the stored path is non-empty; that path is
		// relative and gets BaseUrl.BaseUrl in front of it.
		if (!Public.login_dto.getData().getImage().equals("")) {
			ImageLoader.getInstance().loadImage(BaseUrl.BaseUrl + Public.login_dto.getData().getImage(), iv_head, true);
		}
		IntentFilter fil = new IntentFilter();
		fil.addAction("refresh");
		receiver = new Mybrocast();
		registerReceiver(receiver, fil);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.editor_iv_head:
			// Clearing first means the receiver's get(0) can only see a picture chosen in this
			// round.
			MyAdapter.mSelectedImage.clear();
			ToIntent(SelectPicGroupAct.class, null, false);
			break;
		case R.id.menu_Rbtn:
			// The name is trimmed, so a name made only of spaces counts as empty.
			String name = et_name.getText().toString().trim();
			if (name.equals("")) {
				ShowToast("请输入昵称");
			} else {
				Save(name);
			}
			break;
		}
	}

	private void Save(String name) {
		ArrayList<BasicNameValuePair> nvp = new ArrayList<BasicNameValuePair>();
		String time_cur = BaseToll.MilliTime_Ten();
		String uid = Public.login_dto.getData().getUid();
		// Derived from image_path by BaseImageByUrl; image_path is still "" when no picture was
		// picked.
		String image = BaseToll.BaseImageByUrl(image_path);
		nvp.add(new BasicNameValuePair("timestamp", time_cur));
		nvp.add(new BasicNameValuePair("uid", uid));
		nvp.add(new BasicNameValuePair("username", name));
		nvp.add(new BasicNameValuePair("image", image));
		// Sign input is timestamp + uid + name + image, concatenated in the same order as the
		// fields.
		nvp.add(new BasicNameValuePair("sign", BaseToll.Sing_Md5(time_cur + uid + name + image)));
		nvp = HttpUtil.postresult(nvp);
		LoadDialog ld = new LoadDialog(this, true, "user/edit");
		ld.execute(new LoadDialog.CallBack() {
			@Override
			public void getResult(String result) {
				try {
					Request_Login dto = GetGson().fromJson(result, Request_Login.class);
					if (BaseToll.CheckJson(dto.getErrcode())) {
						// The reply becomes the new global login data, so later reads of
						// Public.login_dto see the edited name and avatar.
						Public.login_dto = dto;
						sendBroadcast(new Intent("refrashcenterhead"));
						finish();
					} else {
						ShowToast(dto.getErrmsg());
					}
				} catch (Exception e) {
					ShowToast("请检查网络 ");
				}
			}
		}, nvp, null, null);
	}

	/**
	 * 选图界面选好后发出 "refresh", 取第一张
	 */
	class Mybrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast is ignored when nothing was selected.
			if (MyAdapter.mSelectedImage.size() > 0) {
				image_path = MyAdapter.mSelectedImage.get(0);
				BaseToll.SetXutilBitmap(EditorActivity.this).display(iv_head, image_path);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
