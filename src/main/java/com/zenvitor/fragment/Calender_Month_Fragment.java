/*
 * Draws one calendar month from CalendarFragmentAty.calendarInfos at the given index: its label
 * with the required picture count, and the saved pictures in an even row. A receiver that exists
 * only while the view does expects two broadcasts in order: this month's own action empties the
 * shared selection and opens the picker, then the next "refresh" saves the first picsize picked
 * paths to the database row for this month. After saving it sends "fragment_adapter" and redraws.
 * A "refresh" that this page did not ask for is ignored.
 */
package com.zenvitor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appuninstalldemo.CalendarFragmentAty;
import com.example.appuninstalldemo.R;
import com.zenvitor.bean.CalendarInfo;
import com.zenvitor.filestore.AirDBHelper;
import com.zenvitor.selectpic.MyAdapter;
import com.zenvitor.selectpic.SelectPicGroupAct;
import com.zenvitor.utils.BaseToll;

/**
 * 台历的一个月: 显示月份和已存的图片, 收到本月的广播时去选择图片并存入数据库
 */
public abstract class Calender_Month_Fragment extends Fragment {

	private int month;
	private String action;
	/**
	 * True between this page's request and the next "refresh"; every month page hears "refresh",
	 * so only the page that asked acts on it.
	 */
	private boolean selecting = false;
	View view;
	private Mybrocast receiver;

	public Calender_Month_Fragment(int month, String action) {
		this.month = month;
		// Each subclass passes its own suffix, so each page answers a different action.
		this.action = "fragment_selete_pic_" + action;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calender, container, false);
		IntentFilter fil = new IntentFilter();
		fil.addAction(action);
		fil.addAction("refresh");
		receiver = new Mybrocast();
		// Registered here and unregistered in onDestroyView, so a page listens only while its view
		// exists, and a page the pager rebuilds registers again.
		getActivity().registerReceiver(receiver, fil);
		show(CalendarFragmentAty.calendarInfos.get(month).getPicaddress());
		return view;
	}

	private void show(String picaddress) {
		CalendarInfo info = CalendarFragmentAty.calendarInfos.get(month);
		((TextView) view.findViewById(R.id.calender_fragment_tv_month)).setText((month + 1)
				+ "月 (" + info.getPicsize() + "张图片)");
		LinearLayout llt = (LinearLayout) view.findViewById(R.id.calender_fragment_llt_pic);
		llt.removeAllViews();
		// An empty string means nothing saved yet, so the row stays empty rather than holding one
		// cell for a blank path.
		if (picaddress.equals("")) {
			return;
		}
		// split takes a regex, so the bar is escaped; width 0 with weight 1 gives each picture an
		// equal share of the row.
		for (String path : picaddress.split("\\|")) {
			ImageView iv = new ImageView(getActivity());
			llt.addView(iv, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			BaseToll.SetXutilBitmap(getActivity()).display(iv, path);
		}
	}

	class Mybrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(action)) {
				selecting = true;
				// The selection list is static and shared with the picker, so it is emptied before
				// each pick.
				MyAdapter.mSelectedImage.clear();
				startActivity(new Intent(getActivity(), SelectPicGroupAct.class));
			} else if (selecting) {
				// 选图界面选完后发 refresh
				selecting = false;
				int size = Integer.valueOf(CalendarFragmentAty.calendarInfos.get(month).getPicsize());
				// Too few picks leave the database untouched; extra picks are cut to the first
				// size in tap order, e.g. 5 taps for a month needing 3 keep the first 3.
				if (MyAdapter.mSelectedImage.size() < size) {
					Toast.makeText(getActivity(), "请选择" + size + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				String route = TextUtils.join("|", MyAdapter.mSelectedImage.subList(0, size));
				AirDBHelper db = new AirDBHelper(getActivity());
				db.open();
				// The month index as text is the row key, e.g. "0" for the page shown as 1月.
				db.updateDbRoute(month + "", route);
				db.close();
				getActivity().sendBroadcast(new Intent("fragment_adapter"));
				show(route);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
}
