/*
 * Decodes an image at reduced size and saves it as a JPEG at quality 80 in Zenvitor/photo, which
 * getStoragePath creates if it is absent. If decoding or writing fails, the original path is
 * returned.
 */
package com.zenvitor.weight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩和保存
 */
public class PictureDuct {

	/**
	 * 应用的图片目录, 不存在时创建
	 */
	public String getStoragePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Zenvitor/photo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 按 sampleSize 缩小图片, 存为 JPEG, 返回新文件路径
	 */
	public String getSmallBitmap(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder divides each side by this factor, rounded down to a power of two, so 4 turns
		// a 4000x3000 image into 1000x750.
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		File file = new File(getStoragePath(), "small_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			return path;
		}
		return file.getAbsolutePath();
	}
}
