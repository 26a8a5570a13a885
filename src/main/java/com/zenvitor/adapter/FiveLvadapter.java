package com.zenvitor.adapter;

import android.content.Context;
import com.zenvitor.bean.FiveListInfo;
import com.example.appuninstalldemo.MainActivity_Main;
import java.util.ArrayList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: filled in by its area issue
public class FiveLvadapter extends BaseAdapter {

	public FiveLvadapter(Context context, ArrayList<FiveListInfo> listInfos, String type, MainActivity_Main activity) {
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
