package com.velbenor.main;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

/**
 * The push service that C2DMBaseReceiver hands each push intent to. The notification and, when
 * the app is in front, EmptyActivity are C2DMBroadcastReceiver's job, so a message needs nothing
 * more here.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

	/** The package whose tasks are the app's; C2DMBroadcastReceiver matches tasks on it. */
	public static String appPackageName = "com.drasadex.apps";

	private static final String TAG = "C2DMReceiver";

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "message: " + intent.getStringExtra("message"));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "registration failed: " + errorId);
	}
}
