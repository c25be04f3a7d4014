package com.velbenor.main;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zentezo.constants.ApplicationLife;

/** Runs the app as the host does for the tests: the stand-in up, Main started and followed. */
public final class AppRun {
	private AppRun() {
	}

	/** a fresh start: stand-in up, storage mounted, the process-wide first-run flag set */
	public static void prepare() {
		// an earlier test's home screen was never destroyed: stop its promo timer, as the end of
		// that run would have
		if (HomePagger.myTimer != null)
			HomePagger.myTimer.cancel();
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ApplicationLife.appLife_flag = true;
	}

	/** idles the main looper until the activity starts another one, or 30 s pass */
	public static Intent nextStarted(Activity activity) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			sleep(100);
		}
		return null;
	}

	/** idles the main looper while background work runs for the given time */
	public static void settle(long millis) {
		for (long t = 0; t <= millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** starts Main and returns the intent it opens the home screen with */
	public static Intent startMain() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		return nextStarted(main);
	}

	/** starts the app through its splash screen and returns the home screen it opens */
	public static HomePagger startHome() {
		prepare();
		Intent next = startMain();
		HomePagger home = Robolectric.buildActivity(HomePagger.class, next).setup().get();
		settle(300);
		return home;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
