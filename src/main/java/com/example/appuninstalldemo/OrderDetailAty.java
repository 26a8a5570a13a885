/*
 * Shows an order built from the Intent extras that CommDetailAty writes. The product image is
 * loaded from BaseUrl.BaseUrl plus the relative picaddress, and five text fields are each shown
 * with a label in front.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitor.filestore.ImageLoader;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.utils.BaseUrl;

/**
 * 订单详情: 商品图片, 名称, 简介, 价格, 订单号, 数量
 */
public class OrderDetailAty extends BaseActivity {
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setMenuText(true, "订单详情", false, null);
		bundle = getIntent().getExtras();
		ImageLoader.getInstance().loadImage(BaseUrl.BaseUrl + bundle.getString("picaddress"),
				(ImageView) findViewById(R.id.order_detail_iv), true);
		setText(R.id.order_detail_tv_name, "", "name");
		setText(R.id.order_detail_tv_intro, "", "intro");
		setText(R.id.order_detail_tv_prince, "￥", "prince");
		setText(R.id.order_detail_tv_ordernum, "订单号: ", "ordernum");
		setText(R.id.order_detail_tv_count, "数量: ", "count");
	}

	/**
	 * Writes the label followed by the extra stored under key; for example, "数量: " and "1" give
	 * "数量: 1".
	 */
	private void setText(int id, String title, String key) {
		((TextView) findViewById(id)).setText(title + bundle.getString(key));
	}
}
