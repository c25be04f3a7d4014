package com.zentezo.httpclient;

import android.content.Context;

/**
 * An AsyncImageLoader bound to one screen's context, rather than the shared static one.
 */
public class AsyncImageLoader_Async extends AsyncImageLoader {

	public AsyncImageLoader_Async(Context context) {
		super(context);
	}
}
