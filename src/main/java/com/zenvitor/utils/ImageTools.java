/*
 * Writes a string as UTF-8 to Zenvitor/log.txt on external storage. Each call replaces any earlier
 * content. Any failure is printed and swallowed.
 */
package com.zenvitor.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTools {

	/**
	 * 把文本保存到SD卡 (Zenvitor/log.txt), 便于查看上传的内容
	 */
	public static void SaveTxtToSdCard(String txt) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "Zenvitor");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "log.txt"));
			out.write(txt.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
