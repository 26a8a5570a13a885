/*
 * Shows the user's collected articles as a list, one row per entry in the Request_MyCollection
 * data list, with the title and a thumbnail. Each getView call inflates a row layout only when
 * there is no recycled view, then sets the row height, the title and the image on every call. An
 * empty thumb shows the app icon; any other thumb is loaded from BaseUrl.BaseUrl plus the thumb
 * path.
 */
package com.zenvitor.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.Dto.Request_MyCollection;
import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseToll;
import com.zenvitor.utils.BaseUrl;
import com.example.appuninstalldemo.R;

public class MyColletion_ListAdapter extends BaseAdapter {
	//图片ImageView
	ImageView article_icon;
	//文本TextView
	TextView text_mycollection;
	/**
	 * Both the row count and each row's content are read from this DTO's getData list, so its size
	 * and order set the list's.
	 */
	Request_MyCollection mdto;
	Activity mactivity;
	public MyColletion_ListAdapter(Request_MyCollection dto,Activity activity) {
		this.mdto=dto;
		this.mactivity=activity;
	}

	@Override
	public int getCount() {
		return mdto.getData().size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position rather than the record.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view==null) {
			view=LayoutInflater.from(mactivity).inflate(R.layout.item_recyview_mycollection, null);
		}
		LinearLayout item=(LinearLayout) view.findViewById(R.id.layout_mycolletion);
		// Recycled rows skip inflation, so the height is reapplied each call, as a quarter of
		// getSc_width, e.g. 1080 gives 270.
		BaseToll.SetList_itemHeight_int(BaseToll.GetPhonePX(mactivity).getSc_width()/4, item, mactivity);
		text_mycollection=(TextView) view.findViewById(R.id.text_mycollection);
		article_icon=(ImageView) view.findViewById(R.id.article_icon);
		text_mycollection.setText(mdto.getData().get(position).getTitle());
		article_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (mdto.getData().get(position).getThumb().equals("")) {
			article_icon.setImageResource(R.drawable.app_icon);
		}else {
			ImageLoader.getInstance().loadImage(BaseUrl.BaseUrl+mdto.getData().get(position).getThumb(),article_icon,true);
			Log.i("tag", "收藏列表"+BaseUrl.BaseUrl+mdto.getData().get(position).getThumb());
		}
		return view;
	}

}
