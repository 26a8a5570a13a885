/*
 * Has no layout of its own. It starts the system video camera writing to video.mp4 in
 * PictureDuct's storage path. On return it grabs the frame at time 0, saves it as video.jpg at
 * JPEG quality 80, and returns both paths in a Dto_GetMovie.
 */
package com.example.appuninstalldemo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenvitor.Dto.Dto_GetMovie;
import com.zenvitor.utils.BaseActivity;
import com.zenvitor.weight.PictureDuct;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 用系统相机录像, 取第一帧存为缩略图, 以结果码 9000 和 "video_dto" 返回
 */
public class Movie_RecordActivity extends BaseActivity {

	String video, image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		video = new PictureDuct().getStoragePath() + "/video.mp4";
		image = new PictureDuct().getStoragePath() + "/video.jpg";
		// 界面重建时相机已打开, 不再打开
		if (savedInstanceState == null) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(video)));
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel no result is set, so the caller gets the default canceled code; finish runs in
		// both cases.
		if (resultCode == RESULT_OK) {
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(video);
				Bitmap bitmap = retriever.getFrameAtTime(0);
				retriever.release();
				FileOutputStream out = new FileOutputStream(image);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Dto_GetMovie dto = new Dto_GetMovie();
			dto.setVideo_url(video);
			dto.setImage_url(image);
			setResult(9000, new Intent().putExtra("video_dto", dto));
		}
		finish();
	}
}
