package com.zentezo.httpclient;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.drasadex.apps.R;
import com.zentezo.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs off the UI thread, keeps them in memory and under Constants.file_path,
 * and hands each one to the caller's ImageCallback on the UI thread.
 */
public class AsyncImageLoader {

	/** Receives a loaded image on the UI thread. */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * The context that gives the images their resources and names the cache folder. Callers set
	 * it; while it is null the images are kept in memory only.
	 */
	public static Context context = null;

	/** Decoded images by URL, shared by every loader, within an eighth of the heap. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The callbacks waiting for each URL being loaded, so one URL is fetched once at a time. */
	private static final Map<String, List<ImageCallback>> pending = new HashMap<String, List<ImageCallback>>();

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	/** This loader's own context, preferred to the shared one. */
	private final Context ownContext;

	public AsyncImageLoader() {
		this(null);
	}

	protected AsyncImageLoader(Context ownContext) {
		this.ownContext = ownContext;
	}

	/**
	 * Returns the image at once when it is in memory. Otherwise returns null and loads it in the
	 * background, from the cache folder or the network; the callback then receives it on the UI
	 * thread. A URL that gives no image calls nothing back.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		Bitmap cached = memoryCache.get(imageUrl);
		if (cached != null) {
			return new BitmapDrawable(resources(), cached);
		}
		synchronized (pending) {
			List<ImageCallback> waiting = pending.get(imageUrl);
			if (waiting != null) {
				if (callback != null) {
					waiting.add(callback);
				}
				return null;
			}
			waiting = new ArrayList<ImageCallback>();
			if (callback != null) {
				waiting.add(callback);
			}
			pending.put(imageUrl, waiting);
		}
		final File cacheDir = cacheDir();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(imageUrl, cacheDir);
				if (bitmap != null) {
					memoryCache.put(imageUrl, bitmap);
				}
				final List<ImageCallback> callbacks;
				synchronized (pending) {
					callbacks = pending.remove(imageUrl);
				}
				if (bitmap == null || callbacks == null || callbacks.isEmpty()) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ImageCallback cb : callbacks) {
							cb.imageLoaded(new BitmapDrawable(resources(), bitmap), imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	private Context context() {
		return ownContext != null ? ownContext : context;
	}

	private Resources resources() {
		Context c = context();
		return c != null ? c.getResources() : Resources.getSystem();
	}

	/** The folder of cached images, beside the app's other downloads; null without a context. */
	private File cacheDir() {
		Context c = context();
		if (c == null || Constants.file_path == null) {
			return null;
		}
		return new File(Constants.file_path + "/" + c.getString(R.string.app_name) + "/images");
	}

	/** Reads the image from the cache folder, else downloads it and stores it there. */
	private static Bitmap load(String imageUrl, File cacheDir) {
		File file = cacheDir != null ? new File(cacheDir, fileName(imageUrl)) : null;
		if (file != null && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
			file.delete();
		}
		byte[] data;
		try {
			data = download(imageUrl);
		} catch (IOException e) {
			Log.e(AsyncImageLoader.class.getName(), "download failed: " + imageUrl, e);
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			Log.i(AsyncImageLoader.class.getName(), "not an image: " + imageUrl);
			return null;
		}
		if (file != null) {
			save(data, file);
		}
		return bitmap;
	}

	private static byte[] download(String imageUrl) throws IOException {
		// Feed values may hold spaces, which a URL cannot.
		InputStream in = new HttpConnectionUtil().getInputStream(imageUrl.replace(" ", "%20"));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Writes through a temporary file, so a reader never sees half an image. */
	private static void save(byte[] data, File file) {
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		File tmp = new File(dir, file.getName() + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			Log.e(AsyncImageLoader.class.getName(), "cannot cache " + file, e);
			tmp.delete();
		}
	}

	/** The URL's MD5 in hex: a safe, fixed-length file name. */
	private static String fileName(String imageUrl) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (Exception e) {
			return Integer.toHexString(imageUrl.hashCode());
		}
	}
}
