/*
 * Grid adapter for the attachments of a new entry. Voice items show a fixed icon, and other items
 * show their image_url through the given BitmapUtils. Each delete button broadcasts "delete" with
 * the row index and leaves removal from the list to whoever receives it.
 */
package com.zenvitor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvitor.Dto.Dto_GetMovie;
import com.example.appuninstalldemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 添加日记的附件: 图片或视频缩略图, 语音显示语音图标; 删除发 "delete" 广播
 */
public class AddTask_Gridview_Adapter extends BaseAdapter {

	List<Dto_GetMovie> mlist;
	Activity mactivity;
	BitmapUtils mbitmapUtils;

	public AddTask_Gridview_Adapter(List<Dto_GetMovie> list, Activity activity, BitmapUtils bitmapUtils) {
		this.mlist = list;
		this.mactivity = activity;
		this.mbitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so the image and the delete listener are set again on every
		// call to match the current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mactivity).inflate(R.layout.item_addtask_grid, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.addtask_item_iv);
		// The constant comes first so a null type falls to the image branch instead of throwing.
		if ("voice".equals(mlist.get(position).getType())) {
			iv.setImageResource(R.drawable.btn_voice_normal);
		} else {
			mbitmapUtils.display(iv, mlist.get(position).getImage_url());
		}
		convertView.findViewById(R.id.addtask_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("delete");
				intent.putExtra("index", position);
				mactivity.sendBroadcast(intent);
			}
		});
		return convertView;
	}
}
