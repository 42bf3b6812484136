/*
 * DisplayImage runs on the UI thread. It tags the view with the URL, answers from the memory map
 * when it can, and otherwise queues load on a pool of three threads. load reads the cache file,
 * downloading into it first if it is absent, and the bitmap goes back to the main looper through
 * handler. The memory map, the cache files and the view tag are shared between the calling thread
 * and the workers.
 */
package com.obmera.tweetsnoop.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obmera.tweetsnoop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from a URL: no_image at once, then the picture, downloaded off the UI thread.
 * Pictures are kept in memory and in the cache dir, so showing one again downloads nothing. A
 * failed download leaves no_image.
 */
public class ImageLoader {
	/**
	 * The map is synchronized because workers put into it while the UI thread gets from it;
	 * entries are only ever added.
	 */
	private final Map<String, Bitmap> memory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final File cacheDir;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set first, even for a cached or null URL, so any earlier download still
		// pending for this view fails the equals check and leaves the view alone.
		imageView.setTag(url);
		Bitmap bitmap = url == null ? null : memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		if (url == null)
			return;
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null)
					return;
				memory.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// A reused row may show another tweet by now.
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The file is named by the URL's hash, so a second load of the same URL finds the file and
		// skips the network.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					out.close();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// Deleting the part-written file stops a later call from finding it and decoding a
				// cut-off download as if it were complete.
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
