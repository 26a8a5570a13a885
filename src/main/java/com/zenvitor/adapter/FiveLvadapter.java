/*
 * Fills one cell per product in the given list with name, current price, struck-through old price
 * and a thumbnail that ImageLoader loads from BaseUrl.BaseUrl plus the product's thumb path. The
 * type string given at construction picks the cell layout: "1" puts picture and text side by side,
 * any other value stacks them.
 */
package com.zenvitor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.bean.FiveListInfo;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseUrl;
import com.example.appuninstalldemo.MainActivity_Main;
import com.example.appuninstalldemo.R;

import java.util.ArrayList;

/**
 * 商城商品: type "1" 列表的一行, "2" 网格的一格
 */
public class FiveLvadapter extends BaseAdapter {

	Context context;
	ArrayList<FiveListInfo> listInfos;
	String type;

	public FiveLvadapter(Context context, ArrayList<FiveListInfo> listInfos, String type, MainActivity_Main activity) {
		this.context = context;
		this.listInfos = listInfos;
		this.type = type;
	}

	@Override
	public int getCount() {
		return listInfos.size();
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
		if (convertView == null) {
			// Orientation is set only when a cell is first inflated; recycled cells keep it, which
			// holds because they all come from this adapter with the same type.
			convertView = LayoutInflater.from(context).inflate(R.layout.five_item, null);
			// 列表一行: 图在左; 网格一格: 图在上
			((LinearLayout) convertView).setOrientation(type.equals("1") ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		}
		FiveListInfo info = listInfos.get(position);
		((TextView) convertView.findViewById(R.id.five_item_name)).setText(info.getProduct_name());
		((TextView) convertView.findViewById(R.id.five_item_now)).setText("￥" + info.getProduct_nowprice());
		TextView old = (TextView) convertView.findViewById(R.id.five_item_old);
		old.setText("￥" + info.getProduct_oldprice());
		// OR-ing keeps the view's other paint flags; the strike-through is only ever added, so a
		// recycled cell keeps it too.
		old.setPaintFlags(old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		ImageLoader.getInstance().loadImage(BaseUrl.BaseUrl + info.getProduct_thumb(),
				(ImageView) convertView.findViewById(R.id.five_item_iv), true);
		return convertView;
	}
}
