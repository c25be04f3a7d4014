package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

/**
 * Base of the service that handles the push intents that C2DMBroadcastReceiver receives: a
 * message (RECEIVE) goes to onMessage, a registration result (REGISTRATION) to onRegistered or
 * onError. The device is kept awake from the hand-off until the intent is handled.
 */
public abstract class C2DMBaseReceiver extends Service {

	public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	/** The app's service that handles the intents. */
	public static final String SERVICE_CLASS = "com.velbenor.main.C2DMReceiver";

	private static final String TAG = "C2DM";
	private static PowerManager.WakeLock wakeLock;

	/** Handles a push message. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Handles a failed registration, with the error C2DM gives. */
	protected abstract void onError(Context context, String errorId);

	/** Handles a registration, with the device's registration id. */
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "registered: " + registrationId);
	}

	/** Handles the end of the registration. */
	protected void onUnregistered(Context context) {
		Log.i(TAG, "unregistered");
	}

	/** Passes a received push intent to the app's service, keeping the device awake until it runs. */
	public static void runIntentInService(Context context, Intent intent) {
		synchronized (C2DMBaseReceiver.class) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (pm != null) {
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
				}
			}
		}
		try {
			if (wakeLock != null) {
				// Released when the service has handled the intent, or after a minute at the latest.
				wakeLock.acquire(60 * 1000L);
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no WAKE_LOCK permission", e);
		}
		Intent service = new Intent(intent);
		service.setClassName(context, SERVICE_CLASS);
		try {
			context.startService(service);
		} catch (RuntimeException e) {
			// Android 8+ refuses to start a service for an app in the background.
			Log.e(TAG, "cannot start " + SERVICE_CLASS, e);
			releaseWakeLock();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				handle(intent);
			}
		} finally {
			releaseWakeLock();
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	private void handle(Intent intent) {
		String action = intent.getAction();
		if (RECEIVE_ACTION.equals(action)) {
			onMessage(this, intent);
		} else if (REGISTRATION_ACTION.equals(action)) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				onError(this, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(this);
			} else {
				onRegistered(this, intent.getStringExtra("registration_id"));
			}
		}
	}

	private static void releaseWakeLock() {
		synchronized (C2DMBaseReceiver.class) {
			if (wakeLock != null && wakeLock.isHeld()) {
				try {
					wakeLock.release();
				} catch (RuntimeException e) {
					// Already released by its timeout.
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
