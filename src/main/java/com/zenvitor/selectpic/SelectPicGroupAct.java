/*
 * Walks the Pictures and DCIM folders and every subfolder for .jpg, .jpeg and .png files and shows
 * them with MyAdapter. A tap adds or removes that path in the shared selection and redraws the
 * grid, and the right title-bar button is the "完成" that sends the broadcast and closes the screen.
 */
package com.zenvitor.selectpic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvitor.utils.BaseActivity;
import com.example.appuninstalldemo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册 (Pictures 和 DCIM) 选图片, 点一下选中或取消; 完成时发 "refresh" 广播, 选中的在 MyAdapter.mSelectedImage
 */
public class SelectPicGroupAct extends BaseActivity {

	GridView grid;
	MyAdapter adapter;
	ArrayList<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpic);
		setMenuText(true, "选择图片", true, "完成");
		// setMenuText has to run first because it looks up menu_Rbtn; clicks then reach this
		// class's onClick override.
		menu_Rbtn.setOnClickListener(this);
		File root = Environment.getExternalStorageDirectory();
		findPic(new File(root, Environment.DIRECTORY_PICTURES));
		findPic(new File(root, Environment.DIRECTORY_DCIM));
		grid = (GridView) findViewById(R.id.selectpic_grid);
		adapter = new MyAdapter(this, list);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String path = list.get(arg2);
				if (MyAdapter.mSelectedImage.contains(path)) {
					MyAdapter.mSelectedImage.remove(path);
				} else {
					// Appending keeps the selection in tap order, which the calendar page relies
					// on when it keeps only the first ones.
					MyAdapter.mSelectedImage.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void findPic(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder that is missing or unreadable, so such a folder adds
		// nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing lets names such as IMG_1.JPG pass the extension test too.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPic(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				list.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == menu_Rbtn) {
			sendBroadcast(new Intent("refresh"));
			finish();
		}
	}
}
