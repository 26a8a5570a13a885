/*
 * Serves a pager one month page per fragment in the given list, in list order.
 */
package com.zenvitor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 台历十二个月的页面
 */
public class Calender_Fragment_Adapter extends FragmentStatePagerAdapter {

	ArrayList<Fragment> fragments;

	public Calender_Fragment_Adapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * notifyDataSetChanged 时重建页面, 显示新存的图片
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager every existing page is stale, so notifyDataSetChanged
		// destroys all pages and builds them again through getItem.
		return POSITION_NONE;
	}
}
