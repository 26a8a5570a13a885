package com.zenvitor.adapter;

import com.zenvitor.Dto.Request_Category_list;
import com.example.appuninstalldemo.TaskActivity;
import com.lidroid.xutils.BitmapUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: filled in by its area issue
public class Category_listAdapter extends BaseAdapter {

	public Category_listAdapter(Request_Category_list dto, TaskActivity activity, BitmapUtils bitmapUtils) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
