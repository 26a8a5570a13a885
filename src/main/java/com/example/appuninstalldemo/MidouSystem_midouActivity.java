/*
 * Shows the user's points from Public.login_dto as they were when the screen opened; the text is
 * not refreshed while the screen stays open.
 */
package com.example.appuninstalldemo;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvitor.Dto.Public;
import com.zenvitor.utils.BaseActivity;

/**
 * 我的蜜豆
 */
public class MidouSystem_midouActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_midou);
		setMenuText(true, "我的蜜豆", false, null);
		((TextView) findViewById(R.id.midou_tv_points)).setText(Public.login_dto.getData().getPoints());
	}
}
