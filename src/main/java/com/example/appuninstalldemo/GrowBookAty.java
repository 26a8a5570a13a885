/*
 * Shows the growth record layout and sets its title; no data is loaded or sent.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;

import com.zenvitor.utils.BaseActivity;

/**
 * 成长记录
 */
public class GrowBookAty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_book);
		setMenuText(true, "成长记录", false, null);
	}
}
