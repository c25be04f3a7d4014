package com.android.PopPromo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zentezo.httpclient.HttpConnectionUtil;

import java.io.InputStream;

/**
 * Downloads an image over HTTP and decodes it. LoadImage never throws: a failed request or a
 * response that is not an image (a PDF floor plan, say) gives null, which GHGalleryDetail takes
 * as "open it in another viewer" and Popuppromo as "show the default icon".
 */
public class BitmapDownLoader {

	private final HttpConnectionUtil conn = new HttpConnectionUtil();

	public Drawable LoadImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try (InputStream is = conn.getInputStream(url)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				Log.i(getClass().getName(), "not an image: " + url);
				return null;
			}
			return new BitmapDrawable(Resources.getSystem(), bitmap);
		} catch (Exception e) {
			Log.e(getClass().getName(), "download failed: " + url, e);
			return null;
		}
	}
}
