/*
 * Sends C2DM RECEIVE and REGISTRATION broadcasts to the app and checks what it does with each.
 * deliver() clears the started activities, broadcasts, idles the main looper and returns the
 * notification posted under id 446, or null. With no task list set, the notification opens Main,
 * no activity starts, the home window gets FLAG_TURN_SCREEN_ON and the message goes to
 * C2DMReceiver as a started service. With the app's task first, EmptyActivity shows the message in
 * a dialog and the notification opens HomePagger; with another app's task first, only the
 * notification appears.
 */
package com.google.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.velbenor.main.AppRun;
import com.velbenor.main.C2DMReceiver;
import com.velbenor.main.HomePagger;
import com.velbenor.main.Main;

/** Push messages: a C2DM RECEIVE broadcast, as C2DM would deliver it. */
@RunWith(RobolectricTestRunner.class)
public class C2DMBroadcastReceiverTest {

	private static final String PUSH = "Open house this Saturday at 12 Elm Road.";

	private static Notification push(Application app, String message) {
		// A message push is a RECEIVE_ACTION broadcast with the text under the extra "message".
		return deliver(app, new Intent(C2DMBaseReceiver.RECEIVE_ACTION).putExtra("message", message));
	}

	private static Notification deliver(Application app, Intent intent) {
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(intent);
		// Robolectric runs the broadcast receiver from the main looper's queue, so without idle()
		// it would not have run yet.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(446);
	}

	/**
	 * Builds a running-task entry for the shadow ActivityManager; the tests give the app's package
	 * with Main as base and HomePagger as top for the app's own task.
	 */
	private static ActivityManager.RunningTaskInfo task(String pkg, String base, String top) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.baseActivity = new ComponentName(pkg, base);
		info.topActivity = new ComponentName(pkg, top);
		return info;
	}

	/**
	 * The class the notification's content PendingIntent would start, read from the intent saved
	 * inside it.
	 */
	private static String opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void aPushMessageWhileTheAppIsNotRunningPostsANotificationThatOpensMain() {
		HomePagger home = AppRun.startHome();
		Application app = RuntimeEnvironment.getApplication();

		Notification n = push(app, PUSH);

		assertNotNull("no notification", n);
		assertEquals(home.getString(com.drasadex.apps.R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(PUSH, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Main.class.getName(), opens(n));
		assertNull("no dialog while the app is not in front", shadowOf(app).getNextStartedActivity());
		assertTrue("the home screen's window is woken",
				(home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		// The message also reaches C2DMReceiver as a started service carrying the same extra.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(C2DMReceiver.class.getName(), service.getComponent().getClassName());
		assertEquals(PUSH, service.getStringExtra("message"));
	}

	@Test
	public void inFrontEmptyActivityShowsTheMessageBehindAnotherAppTheNotificationReopensTheScreen() {
		AppRun.startHome();
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		String pkg = app.getPackageName();

		// the app's task in front, the home screen on top
		shadowOf(am).setTasks(new ArrayList<>(Arrays.asList(task(pkg, Main.class.getName(), HomePagger.class.getName()))));
		Notification n = push(app, PUSH);
		assertEquals(HomePagger.class.getName(), opens(n));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(EmptyActivity.class.getName(), shown.getComponent().getClassName());
		EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, shown).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(PUSH, shadowOf(dialog).getMessage().toString());
		// Pressing the positive button and idling the looper lets EmptyActivity finish itself.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(empty.isFinishing());

		// another app in front: the notification only
		shadowOf(am).setTasks(new ArrayList<>(Arrays.asList(task("com.example.other", "com.example.other.Home", "com.example.other.Home"),
				task(pkg, Main.class.getName(), HomePagger.class.getName()))));
		n = push(app, "Second message");
		assertEquals("Second message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(HomePagger.class.getName(), opens(n));
		assertNull(shadowOf(app).getNextStartedActivity());

		// a registration reply carries no message: handed to the service, no notification
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		shadowOf(app).clearStartedServices();
		assertNull(deliver(app, new Intent(C2DMBaseReceiver.REGISTRATION_ACTION).putExtra("registration_id", "APA91b-446")));
		assertEquals(C2DMReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
