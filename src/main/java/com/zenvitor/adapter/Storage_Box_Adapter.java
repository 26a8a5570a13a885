/*
 * Pages through a fixed list of prepared views, attaching a position's view to the pager when it
 * is needed and detaching it when the pager drops that page.
 */
package com.zenvitor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.Dto.Request_birthdayimagelist;

import java.util.ArrayList;

/**
 * 储纳箱的轮播图
 */
public class Storage_Box_Adapter extends PagerAdapter {

	ArrayList<View> views;

	public Storage_Box_Adapter(ArrayList<View> views, Request_birthdayimagelist dto, Activity activity) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must have detached it before this
		// position is instantiated again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
