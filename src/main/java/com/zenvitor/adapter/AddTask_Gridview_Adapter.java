package com.zenvitor.adapter;

import android.app.Activity;
import com.zenvitor.Dto.Dto_GetMovie;
import com.lidroid.xutils.BitmapUtils;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: filled in by its area issue
public class AddTask_Gridview_Adapter extends BaseAdapter {

	public AddTask_Gridview_Adapter(List<Dto_GetMovie> list, Activity activity, BitmapUtils bitmapUtils) {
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
