/*
 * Builds one row per diary post in the request object's data list, with text, creation time and a
 * strip of square tiles for the post's content entries. Tapping an image tile hands its full
 * address and the shared BitmapUtils to the host TaskActivity's setIv, while a video or voice tile
 * opens the last content entry through ACTION_VIEW. The delete button only announces the post id
 * on the app-local "taskDelete" broadcast, and the edit button opens AddTaskActivity with the
 * post's id, type, text, last content entry and the shown tiles' file names.
 */
package com.zenvitor.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.Dto.Request_Category_list;
import com.zenvitor.Dto_data.Data_Category_list;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.example.appuninstalldemo.AddTaskActivity;
import com.example.appuninstalldemo.R;
import com.example.appuninstalldemo.TaskActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记列表: 每条一行, 文字, 时间, 图片 (视频显示缩略图, 语音显示语音图标), 编辑和删除
 */
public class Category_listAdapter extends BaseAdapter {

	Request_Category_list mdto;
	TaskActivity mactivity;
	BitmapUtils mbitmapUtils;

	public Category_listAdapter(Request_Category_list dto, TaskActivity activity, BitmapUtils bitmapUtils) {
		this.mdto = dto;
		this.mactivity = activity;
		this.mbitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		return mdto.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return mdto.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mactivity).inflate(R.layout.item_category_list, null);
		}
		final Data_Category_list data = mdto.getData().get(position);
		final String type = data.getPost_type();
		final List<String> content = data.getPost_content();
		((TextView) convertView.findViewById(R.id.item_task_text)).setText(data.getPost_text());
		((TextView) convertView.findViewById(R.id.item_task_time)).setText(data.getPost_create_at());
		LinearLayout pics = (LinearLayout) convertView.findViewById(R.id.item_task_pics);
		// Rows are recycled, so tiles left from the previous post must be cleared before this
		// post's are added.
		pics.removeAllViews();
		// Each tile is a square a quarter of the screen width wide, e.g. 270 px on a 1080 px wide
		// screen.
		int size = BaseToll.GetPhonePX(mactivity).getSc_width() / 4;
		// 图片全部显示; 视频只显示缩略图 (第一个), 语音一个图标
		final int count = type.equals("image") ? content.size() : Math.min(content.size(), 1);
		// With three content entries the count is 3 for an image post and 1 for a video or voice
		// post; an empty content list gives no tiles at all.
		for (int i = 0; i < count; i++) {
			final String path = content.get(i);
			ImageView iv = new ImageView(mactivity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pics.addView(iv, new LinearLayout.LayoutParams(size, size));
			// Voice tiles show a fixed icon, so nothing is downloaded for them.
			if (type.equals("voice")) {
				iv.setImageResource(R.drawable.btn_voice_normal);
			} else {
				ImageLoader.getInstance().loadImage(BaseUrl.BaseUrl + path, iv, true);
			}
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type.equals("image")) {
						mactivity.setIv(mbitmapUtils, BaseUrl.BaseUrl + path);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Video and voice play the last content entry, not the tile's own path;
						// the MIME type comes from the post type, so any type other than "video"
						// is sent as audio.
						intent.setDataAndType(Uri.parse(BaseUrl.BaseUrl + content.get(content.size() - 1)),
								type.equals("video") ? "video/*" : "audio/*");
						mactivity.startActivity(intent);
					}
				}
			});
		}
		convertView.findViewById(R.id.item_task_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only receivers registered with LocalBroadcastManager for "taskDelete" see this;
				// the row itself removes nothing.
				Intent intent = new Intent("taskDelete");
				intent.putExtra("post_id", data.getPost_id());
				LocalBroadcastManager.getInstance(mactivity).sendBroadcast(intent);
			}
		});
		convertView.findViewById(R.id.item_task_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示的图片已由 ImageLoader 存入图片缓存目录, 只传文件名; 视频和语音的网址放在 content
				ArrayList<String> list = new ArrayList<String>();
				// Only the tiles that were shown are passed, each cut to the text after its last
				// slash, e.g. "a/b/c.jpg" becomes "c.jpg".
				for (int i = 0; i < count; i++) {
					list.add(content.get(i).substring(content.get(i).lastIndexOf('/') + 1));
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", data.getPost_id());
				bundle.putString("type", type);
				bundle.putString("text", data.getPost_text());
				// An empty content list sends an empty string rather than reading index -1.
				bundle.putString("content", content.size() == 0 ? "" : content.get(content.size() - 1));
				bundle.putStringArrayList("list", list);
				// false leaves this list screen open beneath the editor.
				mactivity.ToIntent(AddTaskActivity.class, bundle, false);
			}
		});
		return convertView;
	}
}
