package com.velbenor.main;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.drasadex.apps.R;
import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.EmptyActivity;

import java.util.List;

/**
 * The push message service: a message posts a notification titled with the app name that opens
 * the app (Main when it is not running, else the screen it was on), and when the app is in front
 * EmptyActivity shows the message at once.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

	/** The package whose tasks are the app's; C2DMBroadcastReceiver matches tasks on it too. */
	public static String somePackageName = "com.drasadex.apps";

	/** One id for every push message, so a new one replaces the last. */
	public static final int NOTIFY_ID = 446;
	private static final String CHANNEL_ID = "push_messages";
	private static final String TAG = "C2DMReceiver";

	@Override
	public void onCreate() {
		super.onCreate();
		somePackageName = getPackageName();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message == null || message.length() == 0) {
			return;
		}
		String appName = context.getString(R.string.app_name);

		// The app's task, if it runs: its top screen, and whether it is the one in front.
		String topClass = null;
		boolean front = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(30);
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				ActivityManager.RunningTaskInfo info = tasks.get(i);
				if (info.baseActivity != null && info.topActivity != null
						&& info.baseActivity.getPackageName().contains(somePackageName)) {
					topClass = info.topActivity.getClassName();
					front = i == 0 && inForeground(am);
					break;
				}
			}
		}

		Intent open;
		if (topClass == null) {
			open = new Intent(context, Main.class);
		} else {
			open = new Intent().setClassName(context, topClass);
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context).setDefaults(Notification.DEFAULT_SOUND);
		}
		Notification notification = builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(appName)
				.setContentText(message)
				.setStyle(new Notification.BigTextStyle().bigText(message))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.build();
		nm.notify(NOTIFY_ID, notification);

		if (front) {
			Intent show = new Intent(context, EmptyActivity.class);
			show.putExtra("classname", topClass);
			show.putExtra("message", message);
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(show);
		}
	}

	/** Whether this app's process is the one the user sees. */
	private static boolean inForeground(ActivityManager am) {
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == Process.myPid()) {
				return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "registration failed: " + errorId);
	}
}
