/*
 * Fills ImageViews without blocking the caller: a memory hit is set at once, while a miss runs on
 * a thread pool that reads or downloads the file and posts the decoded bitmap back through a
 * main-looper Handler. One shared instance is built on first request, and each view's tag records
 * the last address asked for it.
 */
package com.zenvitor.filestore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenvitor.Dto.Public;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载: 先内存缓存, 再图片缓存目录 (Public.photochace, 文件名取网址最后一段), 最后从网络下载并存入该目录
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;
	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, final Type type) {
		// The cache budget is one eighth of the heap limit in bytes, e.g. 32 MB when the limit is
		// 256 MB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		// ThreadPoolExecutor queues tasks through offer, so overriding it alone sets the order; in
		// LIFO mode each new task goes to the head and is taken next, so the most recent requests
		// load first.
		BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable r) {
				// LIFO: 最后加入的任务先执行
				return type == Type.LIFO ? super.offerFirst(r) : super.offer(r);
			}
		};
		// Core and maximum sizes are equal and the queue is unbounded, so exactly threadCount
		// threads run and extra tasks wait.
		mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, queue);
	}

	public static ImageLoader getInstance() {
		return getInstance(1, Type.LIFO);
	}

	/**
	 * The arguments count only on the first call; later calls return the existing instance
	 * whatever they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		// The tag is set before any early return, so a slower load still pending for an older
		// address sees the mismatch and leaves this view alone.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Addresses whose last path segment is the same map to the same cache file.
				File dir = new File(Environment.getExternalStorageDirectory(), Public.photochace);
				File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
				if (!file.exists() && isFromNet) {
					dir.mkdirs();
					download(path, file);
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				// A failed download or undecodable file leaves the view unchanged and caches
				// nothing, so the next request tries again.
				if (bitmap == null) {
					return;
				}
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// 控件已换成别的网址时不再设置
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static void download(String path, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			// Writing to a .tmp file and renaming only after the whole body arrives keeps a
			// partial download from passing the exists check as a cached picture.
			File tmp = new File(file.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
