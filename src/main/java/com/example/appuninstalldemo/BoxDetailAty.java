/*
 * Shows one tip string picked by the "click" int extra, used as an index into
 * StorageBoxActivity.tips; with no extra the index is 0, the first entry.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvitor.utils.BaseActivity;

/**
 * 储纳箱详情: 显示所点那一行 ("click") 的文字
 */
public class BoxDetailAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_detail);
		setMenuText(true, "我的储纳箱", false, null);
		((TextView) findViewById(R.id.box_tv_tip)).setText(StorageBoxActivity.tips[getIntent().getIntExtra("click", 0)]);
	}
}
