/*
 * Lists the user's orders, one row per OrderListItemVO, with product name, order number, creation
 * date, order status and payment status. The date arrives as a string of Unix seconds and is shown
 * as year.month.day; the payment column falls back to a fixed pending label when the pay id is
 * empty.
 */
package com.zenvitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvitor.bean.OrderListItemVO;
import com.example.appuninstalldemo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyOrderListAdapter extends BaseAdapter {

	ArrayList<OrderListItemVO> orderListInfo;

	Context context;
	
	/**
	 * One formatter is shared by all rows and uses the device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public MyOrderListAdapter(Context context,
			ArrayList<OrderListItemVO> orderListInfo) {
		this.orderListInfo = orderListInfo;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orderListInfo.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.myorderlist_item, null);
		}
		
		((TextView)convertView.findViewById(R.id.productName)).setText(orderListInfo.get(position).getProduct_name());
		((TextView)convertView.findViewById(R.id.orderNumber)).setText("订单号："+orderListInfo.get(position).getOrder_number());
		String timeStr = orderListInfo.get(position).getOrder_date();
		// A non-numeric date string throws NumberFormatException here; multiplying by 1000L turns
		// seconds into milliseconds in long arithmetic, e.g. "86400" becomes 86,400,000, one day
		// after the epoch.
		int timeInt = Integer.parseInt(timeStr);
		((TextView)convertView.findViewById(R.id.createdDate)).setText(sdf.format(new Date(timeInt*1000L)));
		((TextView)convertView.findViewById(R.id.payState)).setText(orderListInfo.get(position).getOrder_status_name());
		// A non-empty pay id shows the server's payment status name; an empty one shows the
		// pending label instead.
		if(!orderListInfo.get(position).getOrder_pay_id().equals("")){
			((TextView)convertView.findViewById(R.id.orderState)).setText(orderListInfo.get(position).getOrder_pay_status_name());
		}else{
			((TextView)convertView.findViewById(R.id.orderState)).setText("待支付");
		}
		
		return convertView;
	}

}
