package com.zentezo.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.httpclient.AsyncImageLoader_Async;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fills the floor plan / EPC gallery's image views from their URLs off the UI thread (through
 * the app's image cache) and tells GHGalleryDetail, with its handler message 0, when an image
 * shows.
 */
public class ImageDownloader {

	private final GHGalleryDetail gallery;
	private final AsyncImageLoader loader;
	/** The URL each image view is waiting for: a recycled view drops the images of its old page. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ImageDownloader(GHGalleryDetail gallery) {
		this.gallery = gallery;
		this.loader = new AsyncImageLoader_Async(gallery);
	}

	/** Shows the image at url in imageView, at once when it is cached, else once it has loaded. */
	public void download(String url, final ImageView imageView) {
		wanted.put(imageView, url);
		Drawable cached = loader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageUrl.equals(wanted.get(imageView))) {
					show(imageView, imageDrawable);
				}
			}
		});
		if (cached != null) {
			show(imageView, cached);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private void show(ImageView imageView, Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// Message 0 hides the gallery's loading overlay.
		gallery.handle.sendEmptyMessage(0);
	}
}
