/*
 * Gives screens a title bar built from the layout's menu_Lbtn, menu_title and menu_Rbtn, a left
 * button that closes the screen, navigation helpers and one lazily made Gson per screen.
 * setMenuText must run after setContentView and before SetRightImage, SetLeftNormal or any use of
 * the buttons, because it is what looks them up.
 */
package com.zenvitor.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appuninstalldemo.R;
import com.google.gson.Gson;

/**
 * 所有界面的基类: 标题栏 (title_bar), 跳转, 提示
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	public Button menu_Rbtn;
	Button menu_Lbtn;
	TextView menu_title;
	private Gson gson;

	/**
	 * 设置标题栏: 是否显示返回, 标题, 是否显示右边按钮, 右边按钮文字 (null 保留原文字)
	 */
	public void setMenuText(boolean showBack, String title, boolean showRight, String rightText) {
		menu_Lbtn = (Button) findViewById(R.id.menu_Lbtn);
		menu_title = (TextView) findViewById(R.id.menu_title);
		menu_Rbtn = (Button) findViewById(R.id.menu_Rbtn);
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		menu_Lbtn.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		menu_Lbtn.setOnClickListener(this);
		menu_title.setText(title);
		menu_Rbtn.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		if (rightText != null) {
			menu_Rbtn.setText(rightText);
		}
	}

	public void SetRightImage(int res) {
		menu_Rbtn.setBackgroundResource(res);
		menu_Rbtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 左边按钮恢复为不显示返回
	 */
	public void SetLeftNormal() {
		menu_Lbtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick must call super, as SelectPicGroupAct does, or the left
		// button stops closing the screen.
		if (v.getId() == R.id.menu_Lbtn) {
			finish();
		}
	}

	public void ToIntent(Class<?> cls, Bundle bundle, boolean finishThis) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Passing true also drops this screen, so back will not return to it.
		if (finishThis) {
			finish();
		}
	}

	public void ToIntentForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public Gson GetGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
