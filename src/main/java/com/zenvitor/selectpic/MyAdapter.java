/*
 * Shows the given image paths in a grid, one tile per path, each a third of the screen width tall
 * and loaded by xUtils BitmapUtils. A tile whose path is in mSelectedImage gets the focused
 * background and any other the unfocused one, so callers change that list and call
 * notifyDataSetChanged to redraw the marks.
 */
package com.zenvitor.selectpic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvitor.utils.BaseToll;
import com.example.appuninstalldemo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片, 一格一张; 选中的路径存在 mSelectedImage
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Static, so it outlives any one adapter: the picker adds and removes paths in tap order, and
	 * the calendar month page clears it and reads it.
	 */
	public static List<String> mSelectedImage = new ArrayList<String>();

	List<String> mDatas;
	Activity mactivity;
	BitmapUtils bitmapUtils;

	public MyAdapter(Activity activity, List<String> datas) {
		this.mactivity = activity;
		this.mDatas = datas;
		bitmapUtils = BaseToll.SetXutilBitmap(activity);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mactivity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The 6 px padding leaves a margin where the background shows around the picture,
			// which is how selection is marked.
			iv.setPadding(6, 6, 6, 6);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					BaseToll.GetPhonePX(mactivity).getSc_width() / 3));
		}
		String path = mDatas.get(position);
		iv.setBackgroundResource(mSelectedImage.contains(path) ? R.drawable.focused : R.drawable.unfocused);
		bitmapUtils.display(iv, path);
		return iv;
	}
}
