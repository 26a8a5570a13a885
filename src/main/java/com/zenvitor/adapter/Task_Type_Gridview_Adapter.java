/*
 * Shows each diary category name from the request object as a centered text cell, coloured by the
 * string at the same index in colorList.
 */
package com.zenvitor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvitor.Dto.Request_Type_Category;

import java.util.ArrayList;

/**
 * 日记分类: 每个分类一格, 文字颜色取 colorList
 */
public class Task_Type_Gridview_Adapter extends BaseAdapter {

	Request_Type_Category mdto;
	Activity mactivity;
	ArrayList<String> colorList;
	/**
	 * Stays -1 until setSeclection stores a position.
	 */
	int selection = -1;

	public Task_Type_Gridview_Adapter(Request_Type_Category dto, Activity activity, ArrayList<String> colorList) {
		this.mdto = dto;
		this.mactivity = activity;
		this.colorList = colorList;
	}

	public void setSeclection(int position) {
		selection = position;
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
		// Cells are plain TextViews built here, so a recycled view can be cast straight back.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mactivity);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 12, 0, 12);
		}
		tv.setText(mdto.getData().get(position).getPost_category_name());
		// colorList needs an entry for every category, each in a form Color.parseColor accepts
		// such as "#FF8800"; a missing index or unknown colour throws.
		tv.setTextColor(Color.parseColor(colorList.get(position)));
		return tv;
	}
}
