/*
 * Downloads pictures for WebImageView on two background threads, keeps each decoded bitmap in a
 * static synchronized map keyed by its address until clearCache(), and hands it to the view on the
 * main thread through a Handler. initialize() has to run before the first load(), because load()
 * uses the executor and handler that only initialize() creates.
 */
package com.dalrolio.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 주소의 이미지를 백그라운드에서 받고, clearCache() 전까지 메모리에 둔다
public class ImageLoader {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static ExecutorService executor;
	private static Handler handler;

	/**
	 * Only the first call builds the pool and handler; later calls and both arguments change
	 * nothing.
	 */
	public static synchronized void initialize(Context context, Object options) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static void clearCache() {
		cache.clear();
	}

	static void load(final WebImageView view, final String url) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// Cleared first so the view shows nothing, rather than an older picture, while the
		// download runs.
		view.setImageDrawable(null);
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
				}
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// 그사이 다른 주소가 정해졌으면 늦게 온 이미지는 버린다
						if (url.equals(view.getImageUrl())) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}
