/*
 * Main screen with three bottom tabs. The shop and mine tabs swap two fragments in
 * R.id.main_content, while the task tab opens TaskActivity instead. Each fragment is created and
 * added once and is later only shown or hidden, so its view and state survive tab switches.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvitor.fragment.FiveFrament;
import com.zenvitor.fragment.FourFragment;
import com.zenvitor.utils.BaseActivity;

/**
 * 主界面: 底部 成长日记 / 商城 / 我的
 */
public class MainActivity_Main extends BaseActivity {

	/**
	 * Created on first use by showShop and showMine; null means the fragment has not been added
	 * yet.
	 */
	FiveFrament fiveFrament;
	FourFragment fourFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.main_tab_task).setOnClickListener(this);
		findViewById(R.id.main_tab_shop).setOnClickListener(this);
		findViewById(R.id.main_tab_mine).setOnClickListener(this);
		showShop();
	}

	private void showShop() {
		setMenuText(false, "商城", false, null);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The first visit adds the fragment; later visits only show it again.
		if (fiveFrament == null) {
			fiveFrament = new FiveFrament();
			ft.add(R.id.main_content, fiveFrament);
		} else {
			ft.show(fiveFrament);
		}
		if (fourFragment != null) {
			ft.hide(fourFragment);
		}
		ft.commit();
	}

	private void showMine() {
		setMenuText(false, "我的", false, null);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fourFragment == null) {
			fourFragment = new FourFragment();
			ft.add(R.id.main_content, fourFragment);
		} else {
			ft.show(fourFragment);
		}
		// There is no null check here because onCreate calls showShop, which sets fiveFrament,
		// before any tab can be tapped.
		ft.hide(fiveFrament);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_tab_task:
			ToIntent(TaskActivity.class, null, false);
			break;
		case R.id.main_tab_shop:
			showShop();
			break;
		case R.id.main_tab_mine:
			showMine();
			break;
		}
	}
}
