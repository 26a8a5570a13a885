/*
 * Lists the given tip strings one per row, each placed in the box_item_tv text of an inflated row
 * layout, with one row per array element.
 */
package com.zenvitor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.appuninstalldemo.R;

/**
 * 储纳箱列表: 每行一条提示
 */
public class Storage_Box_Adaptre extends BaseAdapter {

	String[] mtips;
	Activity mactivity;

	public Storage_Box_Adaptre(String[] tips, Activity activity) {
		this.mtips = tips;
		this.mactivity = activity;
	}

	@Override
	public int getCount() {
		return mtips.length;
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
		// A recycled row is reused as it is, with only its text replaced, so a row holding
		// anything beyond that text would keep the old content.
		if (convertView == null) {
			convertView = LayoutInflater.from(mactivity).inflate(R.layout.item_storage_box, null);
		}
		((TextView) convertView.findViewById(R.id.box_item_tv)).setText(mtips[position]);
		return convertView;
	}
}
