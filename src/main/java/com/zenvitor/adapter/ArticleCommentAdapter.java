package com.zenvitor.adapter;

import android.content.Context;
import com.zenvitor.Dto_data.Data_Comment_list;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// SKELETON: filled in by its area issue
public class ArticleCommentAdapter extends BaseAdapter {

	public ArticleCommentAdapter(List<Data_Comment_list> list, Context context) {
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
